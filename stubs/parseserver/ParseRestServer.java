/*
 * Small working replacement for the Parse backend (the hosted service can't be had): a REST server
 * on this machine's loopback address that keeps objects by class, loaded from a JSON data file
 * ({"applicationId": ..., "classes": {"<Class>": [objects]}}), and answers the queries that
 * parse-android sends (POST /1/classes/<Class> with "_method": "GET" and "where", a JSON string of
 * field equalities) with {"results": [...]}. A request carrying another X-Parse-Application-Id is
 * refused. Start: java parseserver.ParseRestServer <data file> [port, 1337 by default].
 */
package parseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

public class ParseRestServer {

	private static final String CLASSES = "/1/classes/";

	private final HttpServer server;
	private final String applicationId;
	private final JSONObject classes;

	public ParseRestServer(String dataFile, int port) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		applicationId = data.getString("applicationId");
		classes = data.getJSONObject("classes");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(CLASSES, this::answer);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		int status = 200;
		JSONObject reply = new JSONObject();
		try {
			String className = exchange.getRequestURI().getPath().substring(CLASSES.length());
			JSONObject request = new JSONObject(readBody(exchange.getRequestBody()));
			// Parse would create or update objects on writes; here any request other than a query
			// gets 400.
			if (!applicationId.equals(exchange.getRequestHeaders().getFirst("X-Parse-Application-Id"))) {
				status = 401;
				reply.put("error", "unauthorized");
			} else if (!"POST".equals(exchange.getRequestMethod()) || !"GET".equals(request.optString("_method"))
					|| className.isEmpty() || className.contains("/")) {
				status = 400;
				reply.put("code", 107).put("error", "only queries are served here");
			} else {
				Object where = request.opt("where");
				reply.put("results", find(className, where instanceof String ? new JSONObject((String) where)
						: where instanceof JSONObject ? (JSONObject) where : new JSONObject()));
			}
		} catch (JSONException e) {
			status = 400;
			reply = new JSONObject();
			try {
				reply.put("code", 107).put("error", "invalid JSON");
			} catch (JSONException cannotHappen) {
				throw new IllegalStateException(cannotHappen);
			}
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The stored objects of the class whose fields equal every field of where. */
	JSONArray find(String className, JSONObject where) throws JSONException {
		JSONArray results = new JSONArray();
		JSONArray objects = classes.optJSONArray(className);
		for (int i = 0; objects != null && i < objects.length(); i++) {
			JSONObject object = objects.getJSONObject(i);
			boolean matches = true;
			for (Iterator<String> keys = where.keys(); keys.hasNext() && matches;) {
				String key = keys.next();
				// Only plain field equality is tested, so Parse query operators such as $gt or $in
				// inside where are not evaluated here.
				matches = object.has(key) && object.get(key).equals(where.get(key));
			}
			if (matches) {
				results.put(object);
			}
		}
		return results;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		String text = bytes.toString("UTF-8");
		return text.isEmpty() ? "{}" : text;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 1337;
		new ParseRestServer(args[0], port).start();
		System.out.println("Parse server stand-in on http://127.0.0.1:" + port + "/1/ with " + args[0]);
	}

}
