package com.dalrivo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the servers the app reaches, on one local port: the web school's SOAP service
 * (/ws, see WebSchool), its course images (the paths named in webschool.json), the merchant's
 * signing servlet for the ipaynow order (/servlet/ipayAppNotify.do) and the statistics service
 * (YunTrack's six paths, see Stats). Start alone: main [port] (8090 by default).
 */
public class StandInServer {
	public final WebSchool webSchool;
	public final Stats stats = new Stats();
	private final HttpServer http;

	public StandInServer(int port, String dataFile) throws Exception {
		String json = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
		webSchool = new WebSchool(json);
		stats.setApps(new org.json.JSONObject(json).getJSONObject("apps"));
		// Port 0 lets the system pick a free port; port() reads back the bound one, which
		// AppTestBase uses for its settings.
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The statistics SDK's addresses carry a doubled slash (BASE_URL ends with one).
				String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
				if (path.equals("/ws")) {
					try {
						reply(exchange, 200, "text/xml; charset=utf-8", soap(body(exchange)));
					} catch (Exception e) {
						// SOAP 1.1 sends a fault with HTTP 500.
						reply(exchange, 500, "text/xml; charset=utf-8", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
								+ "<soap:Body><soap:Fault><faultstring>" + e + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
					}
				} else if (path.equals("/servlet/ipayAppNotify.do")) {
					reply(exchange, 200, "text/plain", md5(body(exchange)));
				} else if (Arrays.asList(Stats.PATHS).contains(path)) {
					reply(exchange, 200, "text/plain", stats.record(path, body(exchange)));
				} else if (webSchool.hasImage(path)) {
					reply(exchange, 200, "image/png", image(path));
				} else {
					reply(exchange, 404, "text/plain", "not found");
				}
			}
		});
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	private static String body(HttpExchange exchange) throws java.io.IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String type, String text) throws java.io.IOException {
		reply(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws java.io.IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** Reads the SOAP call, answers it through WebSchool, and wraps the answer in a SOAP reply. */
	private String soap(String envelope) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(
				new ByteArrayInputStream(envelope.getBytes(StandardCharsets.UTF_8)));
		// Takes the first element inside the first Body of any namespace; an envelope without one
		// throws, and the handler answers with a 500 fault.
		Node call = doc.getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
		while (call.getNodeType() != Node.ELEMENT_NODE) {
			call = call.getNextSibling();
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		String method = call.getLocalName();
		// Only & and < are escaped, which is enough for text content; the reply element is named
		// after the method plus Response.
		String result = webSchool.call(method, params).replace("&", "&amp;").replace("<", "&lt;");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + method + "Response xmlns=\"urn:\"><return>" + result + "</return></"
				+ method + "Response></soap:Body></soap:Envelope>";
	}

	/** The signature the merchant's server gives an ipaynow presign message: its MD5 in hex. */
	private static String md5(String message) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(message.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A small plain image, its colour taken from the path. */
	private static byte[] image(String path) throws java.io.IOException {
		BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		// Only the low eight bits of the path's hash choose the hue, so different paths can share
		// a colour.
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int x = 0; x < 80; x++) {
			for (int y = 0; y < 60; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				"stubs/server/webschool.json");
		System.out.println("stand-in servers on http://localhost:" + server.port());
	}
}
