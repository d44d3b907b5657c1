/*
 * Reads an application folder's "application-descriptor.xml" and turns it into either an
 * Environment value or a typed descriptor model. One method reads the file as a DOM document and
 * maps its root element's name to an Environment. The other methods read the file as UTF-8 text,
 * give it to a parser for one platform, and return that parser's model. The parser methods all
 * keep the same order: parse, ask for the model, and throw ApplicationDescriptorException carrying
 * the parse Status when no model came out. Each call makes a new parser, so calls share no state.
 */
package com.ralsalor.common.util;

import com.ralsalor.common.status.Status;
import com.ralsalor.common.type.Environment;
import com.ralsalor.common.xml.StringReaderFactory;
import com.ralsalor.common.xml.XMLUtils;
import com.ralsalor.metadata.application.DescriptorParser;
import com.ralsalor.metadata.nativeapp.android.NativeAndroidDescriptorParser;
import com.ralsalor.metadata.nativeapp.ios.NativeIOSDescriptorParser;
import com.ralsalor.metadata.nativeapp.j2me.NativeJ2MEDescriptorParser;
import com.ralsalor.metadata.nativeapp.windows8.NativeWindows8DescriptorParser;
import com.ralsalor.metadata.nativeapp.windowsphone8.NativeWindowsPhone8DescriptorParser;
import com.ralsalor.metadata.nativeapp.windowsphoneuniversal.NativeWindowsPhoneUniversalDescriptorParser;
import com.ralsalor.nativeapp.android.schema.AndroidDescriptor;
import com.ralsalor.nativeapp.ios.schema.IOSDescriptor;
import com.ralsalor.nativeapp.javame.schema.JavaMEDescriptor;
import com.ralsalor.nativeapp.windows8.schema.Windows8Descriptor;
import com.ralsalor.nativeapp.windowsphone8.schema.WindowsPhone8Descriptor;
import com.ralsalor.nativeapp.windowsphoneuniversal.schema.WindowsPhoneUniversalDescriptor;
import com.ralsalor.widget.descriptor.schema.AppDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ProjectUtilities {
	
	private static final Logger sLogger = Logger.getLogger(ProjectUtilities.class.getName());
	
	/**
	 * Determine the app environment, return the correct Environment enum  
	 * @param appFolder
	 * @return Environment
	 * @throws IOException 
	 * @throws SAXException 
	 * @throws ParserConfigurationException 
	 */
	public static Environment determineNativeApplication(File appFolder) throws ParserConfigurationException, SAXException, IOException {
		// The file name is fixed relative to appFolder. Only the root element is read from the
		// parsed document.
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		Document appDescriptorDocument = XMLUtils.readXMLAsDocument(appDescriptorFile);
		Element rootElement = XMLUtils.getRoot(appDescriptorDocument);
		String rootNodeName = rootElement.getNodeName();
		// Only the root tag's name decides the result. Any other content in the descriptor has no
		// effect on which Environment is returned.
		return Environment.getByAppDescriptorRootElementName(rootNodeName);
	}	
	
	public static AndroidDescriptor getAndroidNativeApplicationDescriptor(File appFolder) throws IOException {
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		// FileUtils.readFileToString throws IOException if the file is missing or unreadable. It
		// decodes the bytes as UTF-8, whatever encoding the XML prolog declares.
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8");
		NativeAndroidDescriptorParser parser = new NativeAndroidDescriptorParser();
		// The Status returned by parse is kept only so it can be attached to the exception when
		// parsing fails.
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		// getModel is read after parse has run. A null model is the only failure that is checked,
		// so a Status that reports problems alongside a non-null model still returns normally.
		AndroidDescriptor appDescriptor = parser.getModel();	
		if (appDescriptor == null) {
			// The method declares only IOException, so ApplicationDescriptorException must be
			// unchecked and callers need not catch it.
			throw new ApplicationDescriptorException(parse);
		}
		return appDescriptor;
	}

	/**
	 * Same read, parse and model check as the Android method, using the iOS parser and model type.
	 */
	public static IOSDescriptor getIOSNativeApplicationDescriptor(File appFolder) throws IOException {
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8");
		NativeIOSDescriptorParser parser = new NativeIOSDescriptorParser();
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		IOSDescriptor appDescriptor = parser.getModel();
		if (appDescriptor == null) {
			throw new ApplicationDescriptorException(parse);
		}
		return appDescriptor;
	}
	
	/**
	 * Same sequence again, with the J2ME parser returning a JavaMEDescriptor.
	 */
	public static JavaMEDescriptor getJ2MENativeApplicationDescriptor(File appFolder) throws IOException {
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8");
		NativeJ2MEDescriptorParser parser = new NativeJ2MEDescriptorParser();		
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		JavaMEDescriptor appDescriptor = parser.getModel();
		if (appDescriptor == null) {
			throw new ApplicationDescriptorException(parse);
		}
		return appDescriptor;
	}
	
	/**
	 * Same sequence, with the Windows Phone 8 parser.
	 */
	public static WindowsPhone8Descriptor getWindowsPhone8NativeApplicationDescriptor(File appFolder) throws IOException {
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8");
		NativeWindowsPhone8DescriptorParser parser = new NativeWindowsPhone8DescriptorParser();
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		WindowsPhone8Descriptor appDescriptor = parser.getModel();
		if (appDescriptor == null) {
			throw new ApplicationDescriptorException(parse);
		}
		return appDescriptor;
	}

	/**
	 * Same sequence, with the Windows 8 parser.
	 */
	public static Windows8Descriptor getWindows8NativeApplicationDescriptor(File appFolder) throws IOException {
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8");
		NativeWindows8DescriptorParser parser = new NativeWindows8DescriptorParser();
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		Windows8Descriptor appDescriptor = parser.getModel();
		if (appDescriptor == null) {
			throw new ApplicationDescriptorException(parse);
		}
		return appDescriptor;
	}
	
	/**
	 * Same sequence, with the Windows Phone Universal parser.
	 */
	public static WindowsPhoneUniversalDescriptor getWindowsPhoneUniversalNativeApplicationDescriptor(File appFolder) throws IOException {
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8");
		NativeWindowsPhoneUniversalDescriptorParser parser = new NativeWindowsPhoneUniversalDescriptorParser();
		Status parse =  parser.parse(new StringReaderFactory(appDescriptorString), true);
		WindowsPhoneUniversalDescriptor appDescriptor = parser.getModel();
		if (appDescriptor == null) {
			throw new ApplicationDescriptorException(parse);
		}	
		return appDescriptor;
	}


	/**
	 * Reads the file and then delegates to the String overload, so text from disk and text from
	 * memory go through one parse path.
	 */
	public static AppDescriptor getAppDescriptor(File appFolder) throws IOException {
		File appDescriptorFile = new File(appFolder, "application-descriptor.xml");
		String appDescriptorString = FileUtils.readFileToString(appDescriptorFile, "UTF-8");
		return getAppDescriptor(appDescriptorString);
	}
	
	/**
	 * Accepts descriptor text that never came from a file. It parses with the general
	 * DescriptorParser and throws the unchecked ApplicationDescriptorException when no
	 * AppDescriptor results.
	 */
	public static AppDescriptor getAppDescriptor(String appDescriptorString) {
		DescriptorParser parser = new DescriptorParser();
		Status parse = parser.parse(new StringReaderFactory(appDescriptorString), true);
		AppDescriptor appDescriptor = parser.getModel();
		if (appDescriptor == null) {
			throw new ApplicationDescriptorException(parse);
		}
		return appDescriptor;
	}

	
}
