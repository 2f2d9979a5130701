/*
 * Wraps a DOM Document whose values live as text in elements found by tag name under one root.
 * Lookups that miss append an empty element, so reading a value can add to the document. Typed
 * getters fall back to a default on empty text, and setters return the editor for chaining. Saving
 * serialises the whole document through the given Transformer, either to a stream named by name or
 * to a given path.
 */
package com.drasatro.javafx.xml;

import com.drasatro.javafx.manager.MXResourcesManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MixunXmlEditor {

	protected Transformer transformer;
	protected Document document;
	protected DOMSource domSource;
	protected Element root;
	protected String name;

	/**
	 * Reuses the document's existing root element, or creates and appends one named "root" when
	 * the document is empty.
	 */
	public MixunXmlEditor(Transformer transformer, Document document, String name) {
		super();
		this.transformer = transformer;
		this.document = document;
		domSource = new DOMSource(document);

		// 得到根元素
		if (document.getDocumentElement() != null)
			root = document.getDocumentElement();
		else {
			// 创建根元素
			root = document.createElement("root");
			// 添加根元素到我们的文档
			document.appendChild(root);
		}

		// The file name used by saveConfig() and saveConfigPath().
		this.name = name;
	}

	public Element addElementByTagName(String tagName) {
		Element element = document.createElement(tagName);
		root.appendChild(element);
		return element;
	}

	public Element addElementByTagName(String tagName, String text) {
		Element element = document.createElement(tagName);
		element.setTextContent(text);
		root.appendChild(element);
		return element;
	}

	/**
	 * Despite the name, this appends the element when none is found.
	 */
	public Element findElementByTagName(String tagName) {
		return findOrAddElementByTagName(tagName, 0);
	}

	public Element findOrAddElementByTagName(String tagName, int index) {
		// Searches all descendants of root, not only direct children. item returns null when index
		// is past the end. Example: with one "a" element, index 3 appends a new "a", which becomes
		// index 1, not 3.
		Element element = (Element) root.getElementsByTagName(tagName).item(index);
		if (element == null)
			element = addElementByTagName(tagName);
		return element;
	}

	public NodeList getElementsByTagName(String tagName) {
		return root.getElementsByTagName(tagName);
	}

	public MixunXmlEditor setValue(String tagName, String txt, int index) {
		findOrAddElementByTagName(tagName, index).setTextContent(txt);
		return this;
	}

	public MixunXmlEditor setValue(String tagName, int i, int index) {
		findOrAddElementByTagName(tagName, index).setTextContent(String.valueOf(i));
		return this;
	}

	/**
	 * A null Boolean is stored as the text "null".
	 */
	public MixunXmlEditor setValue(String tagName, Boolean bool, int index) {
		findOrAddElementByTagName(tagName, index).setTextContent(String.valueOf(bool));
		return this;
	}

	public MixunXmlEditor setValue(String tagName, String txt) {
		return setValue(tagName, txt, 0);
	}

	public MixunXmlEditor setValue(String tagName, int i) {
		return setValue(tagName, i, 0);
	}

	public MixunXmlEditor setValue(String tagName, Boolean bool) {
		return setValue(tagName, bool, 0);
	}

	public String getString(String id, String defaultValue) {
		return getString(id, defaultValue, 0);
	}

	public String getString(String id, String defaultValue, int index) {
		// A missing element is created empty here, so the default is returned and an empty element
		// stays in the document and is written on the next save.
		String value = findOrAddElementByTagName(id, index).getTextContent().trim();
		if (value.isEmpty()) {
			return defaultValue;
		} else {
			return value;
		}
	}

	public int getInt(String id, int defaultValue) {
		return getInt(id, defaultValue, 0);
	}

	public int getInt(String id, int defaultValue, int index) {
		String value = findOrAddElementByTagName(id, index).getTextContent().trim();
		if (value.isEmpty()) {
			return defaultValue;
		} else {
			// Non-numeric text throws NumberFormatException instead of returning the default.
			return Integer.parseInt(value, 10);
		}
	}

	public boolean getBoolean(String id, boolean defaultValue) {
		return getBoolean(id, defaultValue, 0);
	}

	public boolean getBoolean(String id, boolean defaultValue, int index) {
		String value = findOrAddElementByTagName(id, index).getTextContent().trim();
		if (value.isEmpty()) {
			return defaultValue;
		} else {
			// Only "true", in any letter case, gives true. Other non-empty text such as "yes"
			// gives false, not the default.
			return Boolean.valueOf(value);
		}
	}

	public void saveConfig() {
		// Locks on the editor so two saves of the same editor do not write at once; the getters
		// and setters take no lock.
		synchronized (this) {
			FileOutputStream fos = MXResourcesManager.getDataXmlOutputStream(name);

			try {
				// A transform error is only printed, and the stream is still closed below, so a
				// partial file may remain.
				transformer.transform(domSource, new StreamResult(fos));
			} catch (TransformerException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveConfig(String filePath) {
		synchronized (this) {
			try {
				// If the file cannot be opened, nothing is written and the error is only printed.
				FileOutputStream fos = new FileOutputStream(filePath);
				try {
					transformer.transform(domSource, new StreamResult(fos));
				} catch (TransformerException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void saveConfigPath(String dirName) {
		// Joins with "/", so a dirName with a trailing slash yields a double slash.
		saveConfig(dirName + "/" + name);
	}

}
