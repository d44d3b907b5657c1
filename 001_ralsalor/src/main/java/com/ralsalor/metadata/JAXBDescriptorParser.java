package com.ralsalor.metadata;

import com.ralsalor.common.status.Status;
import com.ralsalor.common.xml.StringReaderFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads a descriptor into its JAXB model. A model with a root element annotation is read by that
 * name; one without (AppDescriptor) is read as its declared type, whatever the root is called.
 *
 * @param <T> the model class
 */
public abstract class JAXBDescriptorParser<T> {

	private static final Logger sLogger = Logger.getLogger(JAXBDescriptorParser.class.getName());

	private final Class<T> modelClass;
	private T model;

	protected JAXBDescriptorParser(Class<T> modelClass) {
		this.modelClass = modelClass;
	}

	/**
	 * Parses the text. With validate, every problem the unmarshaller reports, such as an
	 * unexpected element or a value of the wrong type, is an error and leaves no model; without
	 * it, only text that cannot be read as the model fails.
	 *
	 * @return the errors met; the model is null when there are any
	 */
	public Status parse(StringReaderFactory readerFactory, final boolean validate) {
		final Status status = new Status();
		model = null;
		try {
			Unmarshaller unmarshaller = JAXBContext.newInstance(modelClass).createUnmarshaller();
			unmarshaller.setEventHandler(event -> {
				if (validate || event.getSeverity() == ValidationEvent.FATAL_ERROR) {
					status.addError(describe(event));
				}
				return event.getSeverity() != ValidationEvent.FATAL_ERROR;
			});
			StreamSource source = new StreamSource(readerFactory.getReader());
			Object result = modelClass.isAnnotationPresent(XmlRootElement.class) ? unmarshaller.unmarshal(source)
					: unmarshaller.unmarshal(source, modelClass);
			if (result instanceof JAXBElement) {
				result = ((JAXBElement<?>) result).getValue();
			}
			if (!status.hasErrors()) {
				model = modelClass.cast(result);
			}
		} catch (JAXBException e) {
			sLogger.log(Level.FINE, "Could not parse the descriptor as " + modelClass.getSimpleName(), e);
			if (!status.hasErrors()) {
				status.addError(e.getLinkedException() != null ? e.getLinkedException().toString() : e.toString());
			}
		}
		return status;
	}

	private static String describe(ValidationEvent event) {
		ValidationEventLocator locator = event.getLocator();
		if (locator == null || locator.getLineNumber() < 0) {
			return event.getMessage();
		}
		return "line " + locator.getLineNumber() + ", column " + locator.getColumnNumber() + ": " + event.getMessage();
	}

	/**
	 * @return the model read by the last parse, or null if it failed
	 */
	public T getModel() {
		return model;
	}
}
