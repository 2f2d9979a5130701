/*
 * Builds MXXmlConfig and MixunXmlCompareFile editors, each paired with a fresh DOM document and an
 * XML transformer set to indented UTF-8 output. getXmlConfig parses the named data xml when
 * MXResourcesManager reports that it exists, and otherwise falls back to an empty document, so
 * callers get an editor either way. Parser setup, transformer setup, IO and parse failures are
 * rethrown as IllegalStateException, so no checked exception reaches callers.
 */
package com.drasatro.javafx.xml;

import com.drasatro.javafx.config.MXXmlConfig;
import com.drasatro.javafx.manager.MXResourcesManager;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 创建xml编辑器，name为data/xml下的文件名，以"/"开头时为完整路径
 */
public class MixunXmlFactory {

	/**
	 * 文件存在时读取，否则为新的空文档
	 */
	public static MXXmlConfig getXmlConfig(String name) {
		if (MXResourcesManager.hasDataXmlURL(name)) {
			// try-with-resources closes the stream after parsing, including when parse throws.
			try (InputStream is = MXResourcesManager.getDataXmlInputStream(name)) {
				return new MXXmlConfig(createTransformer(), createBuilder().parse(is), name);
			} catch (IOException | SAXException e) {
				throw new IllegalStateException(e);
			}
		}
		return getNewXmlConfig(name);
	}

	public static MXXmlConfig getNewXmlConfig(String name) {
		return new MXXmlConfig(createTransformer(), createBuilder().newDocument(), name);
	}

	public static MixunXmlCompareFile getNewXmlCompareFile(String name) {
		return new MixunXmlCompareFile(createTransformer(), createBuilder().newDocument(), name);
	}

	/**
	 * Each call makes a new factory and builder, so no builder is shared between editors.
	 */
	private static DocumentBuilder createBuilder() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Transformer createTransformer() {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			return transformer;
		} catch (TransformerConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
