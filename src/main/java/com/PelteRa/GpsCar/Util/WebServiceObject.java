/*
 * Builds a SOAP envelope from a method name and ordered parameters, posts it to Constant.HOST with
 * the matching SOAPAction header, and pulls one element's text out of the reply. Builder keeps the
 * parameters in insertion order. get() copies them, so later Builder changes do not reach an
 * object already built. escape() is applied to parameter values and the namespace, but not to
 * element names.
 */
package com.PelteRa.GpsCar.Util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SOAP 1.1 client for the web service at Constant.HOST. A request is built with Builder, one
 * named parameter at a time, and sent by call(). call() blocks, so it must run off the main
 * thread; it throws on any failure and never returns null.
 */
public class WebServiceObject {

	/**
	 * Milliseconds, applied to connecting and to reading separately.
	 */
	private static final int TIMEOUT = 15000;

	private String methodName;
	private LinkedHashMap<String, String> params;

	private WebServiceObject(Builder builder) {
		this.methodName = builder.methodName;
		this.params = new LinkedHashMap<String, String>(builder.params);
	}

	/**
	 * Posts the request and returns the text of the first element named resultName in the reply
	 * ("" when that element is empty). Throws when the server does not answer 200 or the element
	 * is absent.
	 */
	public String call(String resultName) throws Exception {
		// Encoded once, before connecting, so the fixed length declared below matches the bytes
		// written.
		byte[] body = buildEnvelope().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(Constant.HOST).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAP 1.1 action: namespace plus method name, in quotes; namespace "urn:x/" with
			// method "GetList" gives "urn:x/GetList".
			conn.setRequestProperty("SOAPAction", "\"" + Constant.NAMESPACE + methodName + "\"");
			// Streams the body unbuffered and sends its byte count as Content-Length.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			// Any other status, including the 500 that SOAP 1.1 uses for a fault, fails here
			// before the reply is parsed.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + code + " from " + methodName);
			}
			InputStream in = conn.getInputStream();
			try {
				return readResult(in, resultName);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private String buildEnvelope() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		sb.append("<soap:Body>");
		// The default namespace set on the method element is inherited by the unprefixed parameter
		// elements.
		sb.append("<").append(methodName).append(" xmlns=\"").append(escape(Constant.NAMESPACE)).append("\">");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Keys go in raw, so they must already be valid XML element names.
			sb.append("<").append(entry.getKey()).append(">");
			sb.append(escape(entry.getValue()));
			sb.append("</").append(entry.getKey()).append(">");
		}
		sb.append("</").append(methodName).append(">");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");
		return sb.toString();
	}

	private static String escape(String value) {
		// A null value becomes an empty element rather than the text "null".
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Keeps values well-formed inside element text; "a<b&c" becomes "a&lt;b&amp;c".
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String readResult(InputStream in, String resultName) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces on, getName() gives the local name, so a prefixed or default-namespaced
		// result element still matches resultName.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// A null encoding lets the parser take the encoding from the XML declaration.
		parser.setInput(in, null);
		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && resultName.equals(parser.getName())) {
				StringBuilder text = new StringBuilder();
				// The matching end tag is at this same depth, so the loop passes over nested
				// elements and still appends their text.
				int depth = parser.getDepth();
				event = parser.next();
				while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
					if (event == XmlPullParser.TEXT) {
						text.append(parser.getText());
					} else if (event == XmlPullParser.END_DOCUMENT) {
						// A reply cut off inside the element is an error, not a partial result.
						throw new Exception("Unterminated " + resultName);
					}
					event = parser.next();
				}
				return text.toString();
			}
			event = parser.next();
		}
		throw new Exception("No " + resultName + " in the reply");
	}

	public static class Builder {
		private String methodName;
		private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		public Builder(String methodName) {
			this.methodName = methodName;
		}

		public Builder setStr(String key, String value) {
			// A repeated key replaces the value but keeps the key's first position in the
			// envelope.
			params.put(key, value);
			return this;
		}

		public Builder setInt(String key, int value) {
			params.put(key, String.valueOf(value));
			return this;
		}

		public WebServiceObject get() {
			return new WebServiceObject(this);
		}
	}
}
