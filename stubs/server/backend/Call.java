/*
 * Part of the stand-in for the app's own server: one request, its endpoint name, its parameters
 * (a JSON object body, a form or a multipart body, and the query string) and its access_token.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {

	/** One uploaded multipart part. */
	public static class Part {
		public String filename;
		public String contentType;
		public byte[] bytes;
	}

	public final Backend backend;
	/** The endpoint name: the path's last segment ("imageurl" for image paths, the rest in tail). */
	public final String name;
	public final String tail;
	public final String token;
	public final Map<String, JsonElement> params = new LinkedHashMap<>();
	public final Map<String, Part> files = new HashMap<>();

	Call(Backend backend, HttpExchange ex) throws Exception {
		this.backend = backend;
		String path = ex.getRequestURI().getPath();
		String rest = path.startsWith("/") ? path.substring(1) : path;
		if (rest.startsWith("imageurl")) {
			name = "imageurl";
			tail = rest.substring("imageurl".length()).replace("/", "");
		} else {
			name = rest.substring(rest.lastIndexOf('/') + 1);
			tail = "";
		}
		form(ex.getRequestURI().getRawQuery());
		byte[] body = Backend.readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (type.startsWith("multipart/")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0]);
		} else if (text.startsWith("{")) {
			JsonObject o = new JsonParser().parse(text).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : o.entrySet()) {
				params.put(e.getKey(), e.getValue());
			}
		} else if (!text.isEmpty()) {
			form(text);
		}
		JsonElement t = params.remove("access_token");
		token = t == null || t.isJsonNull() ? "" : t.getAsString();
	}

	/** A parameter as text, "" when absent. */
	public String str(String key) {
		JsonElement e = params.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public int integer(String key, int def) {
		try {
			return (int) Double.parseDouble(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A money parameter; refuses the request (600) when it is not a number. */
	public double amount(String key) {
		try {
			return Double.parseDouble(str(key).trim());
		} catch (NumberFormatException e) {
			throw refuse("请输入正确的金额");
		}
	}

	/** A nested parameter (a list or an object), or null. */
	public JsonElement json(String key) {
		JsonElement e = params.get(key);
		if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
			return new JsonParser().parse(e.getAsString());
		}
		return e;
	}

	public Part file(String key) {
		return files.get(key);
	}

	/** The user of the access_token; a 301 reply when the token is unknown. */
	public User user() {
		User u = backend.userByToken(token);
		if (u == null) {
			throw new Refused(301, "登录已过期，请重新登录");
		}
		return u;
	}

	/** The user of the access_token, or null when the call carries none. */
	public User userOrNull() {
		return backend.userByToken(token);
	}

	/** A 600 refusal with the message shown to the user: throw c.refuse("..."). */
	public Refused refuse(String message) {
		return new Refused(600, message);
	}

	private void form(String q) throws Exception {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String pair : q.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			params.put(k, new JsonPrimitive(v));
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int from = headEnd + 4;
			int to = next - 2; // the CRLF before the boundary
			byte[] content = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
			String partName = attr(head, "name");
			String filename = attr(head, "filename");
			if (filename != null) {
				Part p = new Part();
				p.filename = filename;
				p.bytes = content;
				p.contentType = "application/octet-stream";
				for (String line : head.split("\r\n")) {
					if (line.toLowerCase().startsWith("content-type:")) {
						p.contentType = line.substring(13).trim();
					}
				}
				files.put(partName, p);
			} else if (partName != null) {
				params.put(partName, new JsonPrimitive(new String(content, StandardCharsets.UTF_8)));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = from; i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
