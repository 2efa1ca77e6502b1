/*
 * Sends one SOAP 1.1 call over HTTP and returns the text of its result element. absRequestWs
 * builds the envelope as a string, with escape applied to each parameter value, posts it with a
 * SOAPAction header, buffers the whole reply and parses it with a namespace-aware DOM parser.
 * firstElement then walks two element levels below the SOAP Body. Every failure ends in null: a
 * non-200 status, an I/O or parse error, or a missing element. Callers must treat null as no
 * answer.
 */
package com.android.util.net;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Calls to the course web service over SOAP 1.1.
 */
public class NetTool {

	/**
	 * Posts a SOAP envelope with the method and its params to url. Returns the text of the
	 * method's result, or null when the call fails.
	 */
	public static String absRequestWs(String method, List<? extends NameValuePair> params,
			String url, String soapAction) {
		try {
			// The method element carries the default namespace "urn:", so its parameter children
			// are in that namespace too. For example, method IStudentLogin with userName=a gives
			// <IStudentLogin xmlns="urn:"><userName>a</userName></IStudentLogin>.
			StringBuilder body = new StringBuilder();
			body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
					.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">")
					.append("<soap:Body><").append(method).append(" xmlns=\"urn:\">");
			// Parameters are written in list order; only the values are escaped, and the names go
			// in as given.
			for (NameValuePair pair : params) {
				body.append('<').append(pair.getName()).append('>')
						.append(escape(pair.getValue()))
						.append("</").append(pair.getName()).append('>');
			}
			body.append("</").append(method).append("></soap:Body></soap:Envelope>");

			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The SOAPAction value is sent wrapped in double quotes, as SOAP 1.1 expects.
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status but 200, including a SOAP fault answered with 500, gives null without the
			// body being read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			// read returns -1 at the end of the stream; the "> 0" test also ends the loop on a
			// read of 0.
			while ((length = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, length);
			}
			in.close();
			conn.disconnect();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getElementsByTagNameNS("*", "Body") to match the
			// Body whatever its prefix.
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(
					new ByteArrayInputStream(bytes.toByteArray()));
			// Body > methodResponse > result
			Node result = firstElement(firstElement(
					doc.getElementsByTagNameNS("*", "Body").item(0)));
			// getTextContent joins all text below the result element, so a JSON string sent as
			// element text comes back as it was sent.
			return result == null ? null : result.getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the first child that is an element, skipping whitespace text and comments. It gives
	 * null for a null parent or for a parent without element children, which lets the nested call
	 * above pass a null through.
	 */
	private static Node firstElement(Node parent) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Escapes &, < and > in the value. & is replaced first so that the entities added afterwards
	 * are not escaped again. A null value is sent as an empty element.
	 */
	private static String escape(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
