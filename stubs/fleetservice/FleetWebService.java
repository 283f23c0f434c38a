/*
 * Stand-in for the fleet web service (the SOAP 1.1 .asmx service at Constant.HOST), which cannot be
 * had here. A loopback JDK HTTP server answers the same SOAP calls from data kept in memory, loaded
 * from fleet-data.json beside this file, and serves the device icon images under /app3/img/.
 * The JVM's proxy settings (http.proxyHost/http.proxyPort) point the app's requests at it.
 */
package fleetservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class FleetWebService {

	public static final String DATA_FILE = "stubs/fleetservice/fleet-data.json";
	private static final String SOAP_PATH = "/app3/WebServiceAPP.asmx";
	private static final String IMAGE_PATH = "/app3/img/";

	public final FleetData data;
	private final Object[] handlers;
	private final HttpServer server;
	private boolean stopped;

	public FleetWebService(FleetData data) throws IOException {
		this.data = data;
		this.handlers = new Object[] { new DeviceMethods(data), new AccountMethods(data), new AdminMethods(data), new TrackingMethods(data),
				new HistoryMethods(data), new AlarmMethods(data), new CommandMethods(data) };
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(SOAP_PATH, this::soap);
		server.createContext(IMAGE_PATH, this::image);
		server.start();
	}

	/** Starts the stand-in on a free loopback port with the shipped data and points http:// requests at it. */
	public static FleetWebService start() throws Exception {
		FleetWebService service = new FleetWebService(FleetData.load(new File(DATA_FILE)));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		return service;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/**
	 * Stops answering; a second call does nothing. The proxy settings stay on the closed loopback
	 * port, so later requests fail here instead of going to the fixed host.
	 */
	public synchronized void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		server.stop(0);
	}

	/** Answers one SOAP 1.1 call: the Body's first element names the method, its children the parameters. */
	private void soap(HttpExchange exchange) throws IOException {
		String method = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element call = firstElement(factory.newDocumentBuilder()
					.parse(exchange.getRequestBody()).getDocumentElement().getElementsByTagNameNS("*", "Body").item(0));
			method = call.getLocalName() != null ? call.getLocalName() : call.getNodeName();
			Map<String, String> params = new LinkedHashMap<String, String>();
			NodeList children = call.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					params.put(child.getLocalName() != null ? child.getLocalName() : child.getNodeName(), child.getTextContent());
				}
			}
			String result = dispatch(method, params);
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(result)
					+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
			send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(method + ": " + e)
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
			send(exchange, 500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
		}
	}

	private String dispatch(String method, Map<String, String> params) throws Exception {
		for (Object handler : handlers) {
			Method m;
			try {
				m = handler.getClass().getMethod(method, Map.class);
			} catch (NoSuchMethodException e) {
				continue;
			}
			try {
				synchronized (data) {
					return (String) m.invoke(handler, params);
				}
			} catch (InvocationTargetException e) {
				throw (Exception) e.getCause();
			}
		}
		throw new NoSuchMethodException("no web method " + method);
	}

	/** Serves an icon image from the img folder beside this file. */
	private void image(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(IMAGE_PATH.length());
		File file = new File("stubs/fleetservice/img", name);
		if (name.contains("/") || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		}
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty SOAP body");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
