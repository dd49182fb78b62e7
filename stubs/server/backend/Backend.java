/*
 * Stand-in for the app's own server (the real one can't be had): a small HTTP server on 127.0.0.1
 * (port 9527, or the system property backend.port) with in-memory state seeded from seed.json
 * beside this class. Tests and the start runner start one in-process.
 *
 * Core API (for the files that add endpoints):
 *   Backend b = Backend.start();  ...  b.stop();
 *   b.route("loginip", c -> ...);       // one endpoint per R.string path value
 *   interface Endpoint { Object handle(Call c) throws Exception; }
 *     the returned object is the reply: a Reply (a map, Reply.ok().with(k, v)), a bean-like object or
 *     a Map (serialized by Gson, "error_code": 200 added when absent), null (just 200), or a Blob (raw
 *     bytes). Throw c.refuse("text") for 600 + error_message, new Refused(code, text) for other codes.
 *   Call: c.str("name") ("" when absent), c.integer("name", def), c.amount("name") (a number or a
 *     600), c.json("name") (nested values such as lists), c.user() (the token's user, or a 301),
 *     c.file("file") (an uploaded multipart part), c.token, c.name, c.tail.
 *   Reply.page(key, rows, idFn, last, size): one page of a list after the row whose id is last, with is_finish.
 *   State: users (by mobile), uploads (by attachment id), b.userByToken(t), b.userById(id), orders owed
 *     (b.owe / b.owed / b.payFromWallet / b.settle), b.seed (the parsed seed.json), b.nextId().
 *   For tests: b.smsCode(mobile, purpose) (the SMS gateway's stand-in prints each code too),
 *     b.settle(order) (a third-party payment reported paid), Verification.review(b, user, kind, pass).
 * Each file of endpoints has a static install(Backend) called once from the constructor below.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

	public interface Endpoint {
		Object handle(Call c) throws Exception;
	}

	/** A raw reply (a stored upload served back). */
	public static class Blob {
		public final byte[] bytes;
		public final String contentType;

		public Blob(byte[] bytes, String contentType) {
			this.bytes = bytes;
			this.contentType = contentType;
		}
	}

	public static final Gson GSON = new GsonBuilder().create();

	public final JsonObject seed;
	public final Map<String, User> users = new LinkedHashMap<>();
	public final List<Order> orders = new ArrayList<>();
	/** Uploaded files by their id (the attachment ids the app sends back). */
	public final Map<String, Call.Part> uploads = new HashMap<>();
	/** SMS codes issued, by purpose + ":" + mobile. */
	public final Map<String, String> codes = new HashMap<>();

	private final Map<String, Endpoint> routes = new HashMap<>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private HttpServer server;
	private ExecutorService pool;

	public Backend() {
		seed = loadSeed();
		Accounts.install(this);
		Verification.install(this);
		Wallet.install(this);
		Invoices.install(this);
		Stations.install(this);
		Vehicles.install(this);
		Rentals.install(this);
		Charging.install(this);
		Waybills.install(this);
	}

	/** Starts a backend on 127.0.0.1 and the port of backend.port (9527 by default). */
	public static Backend start() {
		Backend b = new Backend();
		try {
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 9527)), 0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException("backend: cannot listen", e);
		}
		b.pool = Executors.newCachedThreadPool();
		b.server.setExecutor(b.pool);
		b.server.createContext("/", b::serve);
		b.server.start();
		return b;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public void route(String name, Endpoint e) {
		routes.put(name, e);
	}

	public int nextId() {
		return ids.incrementAndGet();
	}

	public synchronized User userByToken(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (token.equals(u.token)) {
				return u;
			}
		}
		return null;
	}

	public synchronized User userById(int id) {
		for (User u : users.values()) {
			if (u.user_id == id) {
				return u;
			}
		}
		return null;
	}

	/** The last SMS code issued to a phone for a purpose ("register", "find_password", "mobile"). */
	public synchronized String smsCode(String mobile, String purpose) {
		return codes.get(purpose + ":" + mobile);
	}

	/** Records an amount the user owes on (relation_id, type, charge_type); paid through the payment screen. */
	public synchronized Order owe(User u, String relation_id, String type, String charge_type, double amount, String title, Runnable onPaid) {
		Order o = new Order();
		o.order_id = nextId();
		o.order_code = "P" + o.order_id;
		o.user_id = u.user_id;
		o.relation_id = relation_id;
		o.type = type;
		o.charge_type = charge_type;
		o.amount = Money.round(amount);
		o.title = title;
		o.onPaid = onPaid;
		o.date = Money.now();
		orders.add(o);
		return o;
	}

	/** The oldest unpaid order of the user on (relation_id, type, charge_type), or null. */
	public synchronized Order owed(User u, String relation_id, String type, String charge_type) {
		for (Order o : orders) {
			if (!o.paid && o.user_id == u.user_id && o.relation_id.equals(relation_id) && o.type.equals(type)
					&& o.charge_type.equals(charge_type)) {
				return o;
			}
		}
		return null;
	}

	/** Pays an order from the wallet balance; refuses (600) when the balance is short. */
	public synchronized void payFromWallet(User u, Order o, double relief) {
		double due = Money.round(Math.max(0, o.amount - relief));
		if (u.balance < due) {
			throw new Refused(600, "账户余额不足");
		}
		u.balance = Money.round(u.balance - due);
		u.record(Money.round(-due), o.charge_type, o.title);
		o.relief = Money.round(o.amount - due);
		settle(o);
	}

	/**
	 * Marks an order paid (from the wallet, or by a third-party channel: a test's own call) and runs what
	 * follows: a top-up (type 1001) credits the balance with the amount and its discount, a deposit
	 * (type 1005) the deposit; then onPaid.
	 */
	public synchronized void settle(Order o) {
		if (o.paid) {
			return;
		}
		o.paid = true;
		o.pay_date = Money.now();
		User u = userById(o.user_id);
		if ("1001".equals(o.type)) {
			u.balance = Money.round(u.balance + o.amount + o.bonus);
			u.record(Money.round(o.amount + o.bonus), o.charge_type, o.title).recharge = true;
			u.addPoints((int) (o.amount * seed.get("points_per_yuan").getAsDouble()), o.title, o.order_id);
		} else if ("1005".equals(o.type)) {
			u.deposit = Money.round(u.deposit + o.amount);
			u.record(o.amount, o.charge_type, o.title).recharge = true;
		}
		if (o.onPaid != null) {
			o.onPaid.run();
		}
	}

	private static JsonObject loadSeed() {
		try {
			InputStream in = Backend.class.getResourceAsStream("seed.json");
			if (in == null) {
				in = new FileInputStream(new File("stubs/server/backend/seed.json"));
			}
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return new JsonParser().parse(r).getAsJsonObject();
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("backend: seed.json not found", e);
		}
	}

	private void serve(HttpExchange ex) {
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Call c = new Call(this, ex);
			Endpoint e = routes.get(c.name);
			Object reply;
			if (e == null) {
				status = 404;
				reply = new Refused(404, "unknown path " + c.name).reply();
			} else {
				try {
					synchronized (this) {
						reply = e.handle(c);
					}
				} catch (Refused r) {
					status = r.code == 404 ? 404 : 200;
					reply = r.reply();
				}
			}
			if (reply instanceof Blob) {
				out = ((Blob) reply).bytes;
				type = ((Blob) reply).contentType;
			} else {
				JsonElement json = reply == null ? new JsonObject() : GSON.toJsonTree(reply);
				if (json.isJsonObject() && !json.getAsJsonObject().has("error_code")) {
					json.getAsJsonObject().addProperty("error_code", 200);
				}
				out = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
				System.out.println("backend: " + c.name + " " + c.params + " -> " + (out.length > 400 ? new String(out, 0, 400, StandardCharsets.UTF_8) + "..." : new String(out, StandardCharsets.UTF_8)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = GSON.toJson(new Refused(500, String.valueOf(e)).reply()).getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (java.io.IOException ignored) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}
}
