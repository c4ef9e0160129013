package org.um.feri.spin.rcp.preferences;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a verification profile as `SpinVerificationPreferencePage.doLoadProfile` reads it: one
 * `object` element a setting, each holding one `name` and one `value`, the creation date first.
 * The elements are collected in memory and the file is written when the footer is added.
 */
public class SpinPreferenceXML {

	String path;
	/**
	 * Holds the whole document until addFooter writes it. addHeader must come first and addFooter
	 * last, since neither checks for the other.
	 */
	StringBuilder xml = new StringBuilder();

	public SpinPreferenceXML(String path) {
		this.path = path;
	}

	public void addHeader() {
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<profile>\n");
		// the import shows it as "<file> (created on <date>)"
		addElement("DATE_OF_CREATION", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	public void addElement(String name, String value) {
		// Both the name and the value are escaped, e.g. "a<b" is written as "a&lt;b".
		xml.append("\t<object>\n\t\t<name>").append(escape(name)).append("</name>\n\t\t<value>")
				.append(escape(value)).append("</value>\n\t</object>\n");
	}

	public void addFooter() {
		xml.append("</profile>\n");
		try {
			// Replaces any existing file at the path. A write failure is only printed, so the
			// caller gets no signal.
			Files.write(Paths.get(path), xml.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// LTL formulas hold '<', '>' and "&&"
	static String escape(String text) {
		// '&' is replaced first; otherwise the '&' of "&lt;" would be escaped a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
