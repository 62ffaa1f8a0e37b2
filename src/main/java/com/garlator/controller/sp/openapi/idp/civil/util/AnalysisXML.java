/*
 * Parses an XML string with dom4j and flattens it into one map keyed by leaf element name; getMap
 * sets up the reader and the empty map, then put walks the tree depth first from the root.
 */
package com.garlator.controller.sp.openapi.idp.civil.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 报文解析：各层元素中不含子元素的，以元素名为键、文本为值放入 map（同名元素后者覆盖前者）
 */
public class AnalysisXML {

	public static HashMap<String, Object> getMap(String xml) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			// These features must be set before read runs; they stop the parser from pulling in
			// external entities or external DTDs, and a parser that rejects a feature surfaces as
			// a DocumentException.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		Document document = reader.read(new StringReader(xml));
		HashMap<String, Object> map = new HashMap<String, Object>();
		put(document.getRootElement(), map);
		return map;
	}

	/**
	 * Recursion depth equals the XML nesting depth. A childless root puts only the root itself.
	 */
	@SuppressWarnings("unchecked")
	private static void put(Element element, HashMap<String, Object> map) {
		List<Element> children = element.elements();
		// Only leaves are stored, e.g. <a><b>1</b><c><d>2</d></c></a> yields {b=1, d=2}, and a and
		// c never appear.
		if (children.isEmpty()) {
			map.put(element.getName(), element.getText());
			return;
		}
		for (Element child : children) {
			put(child, map);
		}
	}
}
