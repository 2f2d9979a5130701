/*
 * Binds an XML editor to a transformer, a DOM document and a file name; the two static methods
 * hand the creation of configs to MixunXmlFactory, which returns instances of this type.
 */
package com.drasatro.javafx.config;

import com.drasatro.javafx.xml.MixunXmlEditor;
import com.drasatro.javafx.xml.MixunXmlFactory;

import javax.xml.transform.Transformer;

import org.w3c.dom.Document;

public class MXXmlConfig extends MixunXmlEditor {
	public MXXmlConfig(Transformer transformer, Document document, String fileName) {
		super(transformer, document, fileName);
	}
	
	public static MXXmlConfig getXmlConfig(String fileName) {
		return MixunXmlFactory.getXmlConfig(fileName);
	}
	
	public static MXXmlConfig getNewXmlConfig(String fileName) {
		return MixunXmlFactory.getNewXmlConfig(fileName);
	}
}
