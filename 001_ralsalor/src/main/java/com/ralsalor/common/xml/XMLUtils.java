package com.ralsalor.common.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * DOM helpers for XML files.
 */
public class XMLUtils {

	/**
	 * @return the file read as a DOM document
	 */
	public static Document readXMLAsDocument(File file) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
	}

	/**
	 * @return the document's root element
	 */
	public static Element getRoot(Document document) {
		return document.getDocumentElement();
	}
}
