/*
 * SAX handler that keeps the trimmed text of the version and description elements for the getters
 * and ignores all other elements.
 */
package com.dorvotix.xhm.version;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析服务器的version.xml：<update><version/><description/></update>
 */
public class VersionParseXml extends DefaultHandler {

	private String version;
	private String description;
	private StringBuilder text = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Reset at each opening tag so one element's text never carries into the next.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Appended because a parser may deliver one element's text in several pieces.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("version".equals(qName)) {
			version = text.toString().trim();
		} else if ("description".equals(qName)) {
			description = text.toString().trim();
		}
	}

	/**
	 * Null until a version element has been parsed.
	 */
	public String getVersion() {
		return version;
	}

	public String getDescription() {
		return description;
	}
}
