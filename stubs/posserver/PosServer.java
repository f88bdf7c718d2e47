// Stand-in for the POS server (HotelService/Controller), which cannot be had here (see README:
// stand-ins). It answers every service that ServiceCall names, from the data seeded in seed.json
// and kept in memory while it runs. It also stands for the licence server: "trial" always answers
// trial mode and "checkkey" always refuses.
package posserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * The parsed seed is one mutable JsonObject. data holds the catalogues, and orders is its "orders"
 * member, so changing orders changes data. Each request passes through handle, which merges the
 * form body and the headers into case-insensitive params, and then through the synchronized
 * answer. Although a cached pool serves requests in parallel, only one request changes state at a
 * time. kotno, lineid and customerid start at the highest seeded values and are incremented before
 * use, so new ids continue the seed's numbering.
 */
public class PosServer {

	private final HttpServer http;
	private final JsonObject data;
	/** Open orders by table number (or mobile number): group, mobile, steward, printed, lines. */
	private final JsonObject orders;
	private int kotno;
	private int lineid;
	private long customerid;

	public PosServer(int port) throws IOException {
		// seed.json is read from the classpath beside this class; if it is absent, in is null and
		// building the reader throws.
		try (InputStream in = PosServer.class.getResourceAsStream("seed.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		orders = data.getAsJsonObject("orders");
		// Each open order's lines are scanned for the largest kot_no and id. Lines with kot_no 4
		// and 7 leave kotno at 7, so the next upload gets KOT 8.
		for (Map.Entry<String, JsonElement> e : orders.entrySet()) {
			for (JsonElement line : lines(e.getKey())) {
				kotno = Math.max(kotno, line.getAsJsonObject().get("kot_no").getAsInt());
				lineid = Math.max(lineid, line.getAsJsonObject().get("id").getAsInt());
			}
		}
		for (JsonElement c : data.getAsJsonArray("customers")) {
			customerid = Math.max(customerid, c.getAsJsonObject().get("id").getAsLong());
		}
		// Bound to the loopback address only. Port 0 picks a free port, which getPort reports.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/HotelService/Controller", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public static void main(String[] args) throws IOException {
		// The port comes from the first argument.
		PosServer server = new PosServer(Integer.parseInt(args[0]));
		System.out.println("POS server stand-in on http://127.0.0.1:" + server.getPort() + "/HotelService/Controller");
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		// A delay of 0 closes the server without waiting for open exchanges.
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		// Both the bytes and the percent escapes are read as ISO-8859-1, one char per byte.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty name are skipped; putIfAbsent keeps the first of
			// repeated names.
			if (eq > 0) {
				params.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
			}
		}
		// Headers are added only for names not already set, so a form field wins over a header of
		// the same name, ignoring case. Only a header's first value is used.
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			params.putIfAbsent(header.getKey(), header.getValue().get(0));
		}
		String answer;
		try {
			answer = answer(params);
		} catch (RuntimeException e) {
			answer = result(true, "Server Error: " + e);
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		// The length given is the UTF-8 byte count, not the char count.
		exchange.sendResponseHeaders(200, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	synchronized String answer(Map<String, String> p) {
		// A missing ServiceName becomes "" and falls through to the Unknown Service answer.
		String service = p.getOrDefault("ServiceName", "");
		switch (service) {
		case "testconnection":
		case "testip":
		case "senderrorreport":
			return "true";
		case "trial": {
			// A deep copy is changed, so the stored main settings never gain trialmode.
			JsonObject settings = data.getAsJsonObject("mainsettings").deepCopy();
			settings.addProperty("trialmode", true);
			return settings.toString();
		}
		case "checkkey": {
			// The key is refused by echoing the sent info with mobile_key removed.
			JsonObject key = JsonParser.parseString(p.get("info")).getAsJsonObject();
			key.remove("mobile_key");
			return key.toString();
		}
		case "getallsalesman":
			return data.get("stewards").toString();
		case "gettablegroup":
			return data.get("tablegroups").toString();
		case "getcompanysettings":
			return data.get("companysettings").toString();
		case "getmainsettings":
			return data.get("mainsettings").toString();
		case "gettables":
			// An absent waiterrefid counts as empty, which turns the steward filter off.
			return tables(p.get("POSTypeRefid"), p.getOrDefault("waiterrefid", ""));
		case "getmobilenoservice":
			return mobileNumbers(p.get("POSTypeRefid"));
		case "tblorders":
		case "mblorders":
			return lines(p.get("tblno")).toString();
		case "uploadorders":
			return upload(JsonParser.parseString(p.get("info")).getAsJsonObject());
		case "updateprintoption":
			return printOption(JsonParser.parseString(p.get("info")).getAsJsonObject(), p.get("option"));
		case "kotdelete":
			return kotDelete(JsonParser.parseString(p.get("order")).getAsJsonObject(), Integer.parseInt(p.get("qty")));
		case "changetable":
		case "splittable":
			// Both services share move, but only splittable passes the chosen lines; changetable
			// moves all of them. toid is JSON, and only its tableno is read.
			return move(p.get("fromid"), JsonParser.parseString(p.get("toid")).getAsJsonObject().get("tableno").getAsString(),
					"splittable".equals(service) ? JsonParser.parseString(p.get("orders")).getAsJsonArray() : null);
		case "getcategory":
			return data.get("categories").toString();
		case "getitems":
			return items(p.get("POSTypeRefid"), p.get("categoryid"), null).toString();
		case "getallitems":
			return items(p.get("postypeid"), null, null).toString();
		case "getitem":
			return items(p.get("postypeid"), null, p.get("info")).toString();
		case "stockcheck":
			return stockLeft(p.get("info"));
		case "getkotdisplaymsg":
			return kotMessages(p.get("info")).toString();
		case "addkotdisplaymsg":
			// kotMessages creates the product's list when it is missing, so the message always has
			// a list to join.
			kotMessages(p.get("info")).add(p.get("msg"));
			return "true";
		case "addfeedback":
			return feedback(JsonParser.parseString(p.get("info")).getAsJsonObject());
		case "getallcustomer":
			return data.get("customers").toString();
		case "getcustomerautocomplete": {
			JsonArray numbers = new JsonArray();
			for (JsonElement c : data.getAsJsonArray("customers")) {
				numbers.add(c.getAsJsonObject().get("mobileno"));
			}
			return numbers.toString();
		}
		case "getcustomer":
			for (JsonElement c : data.getAsJsonArray("customers")) {
				if (c.getAsJsonObject().get("mobileno").getAsString().equals(p.get("info"))) {
					return c.toString();
				}
			}
			// An unknown mobile number answers the JSON literal null.
			return "null";
		case "addcustomer": {
			JsonObject customer = JsonParser.parseString(p.get("info")).getAsJsonObject();
			// The new customer gets an id one past the highest so far and is marked active.
			customer.addProperty("id", ++customerid);
			customer.addProperty("activestatus", 1);
			data.getAsJsonArray("customers").add(customer);
			return customer.toString();
		}
		case "getdepartment":
			return data.get("departments").toString();
		default:
			return result(true, "Unknown Service " + service);
		}
	}

	private static String result(boolean isError, String message) {
		JsonObject result = new JsonObject();
		result.addProperty("isError", isError);
		result.addProperty("message", message);
		return result.toString();
	}

	/**
	 * A null table number, or one with no open order, gets a fresh array that is not stored.
	 * Otherwise the live lines array is returned, so changing it changes the order.
	 */
	private JsonArray lines(String tableno) {
		JsonObject open = tableno == null ? null : orders.getAsJsonObject(tableno);
		return open == null ? new JsonArray() : open.getAsJsonArray("lines");
	}

	/** 0 KOT running, 1 bill printed, 2 free. */
	private int status(JsonObject open) {
		return open == null ? 2 : open.get("printed").getAsBoolean() ? 1 : 0;
	}

	/**
	 * Lists the group's tables with their status. When a waiter is given, a table whose open order
	 * belongs to another steward is dropped, while free tables always stay. With waiter 2, A1 open
	 * by steward 1 and A2 free, only A2 is listed.
	 */
	private String tables(String group, String waiter) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("tables")) {
			JsonObject table = e.getAsJsonObject();
			JsonObject open = orders.getAsJsonObject(table.get("tableno").getAsString());
			if (!table.get("group").getAsString().equals(group)
					|| (open != null && !waiter.isEmpty() && !waiter.equals(open.get("steward").getAsString()))) {
				continue;
			}
			JsonObject row = new JsonObject();
			row.add("id", table.get("id"));
			row.add("tableno", table.get("tableno"));
			row.addProperty("kotstatus", status(open));
			out.add(row);
		}
		return out.toString();
	}

	/**
	 * Only orders flagged mobile in the group are listed; the order's key, a mobile number, serves
	 * as both id and tableno.
	 */
	private String mobileNumbers(String group) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, JsonElement> e : orders.entrySet()) {
			JsonObject open = e.getValue().getAsJsonObject();
			if (open.get("mobile").getAsBoolean() && open.get("group").getAsString().equals(group)) {
				JsonObject row = new JsonObject();
				row.addProperty("id", e.getKey());
				row.addProperty("tableno", e.getKey());
				row.addProperty("kotstatus", status(open));
				out.add(row);
			}
		}
		return out.toString();
	}

	/**
	 * Creates the order with the given group and steward only when none exists, so an existing
	 * order keeps its steward. printed is reset either way, so adding lines to a printed bill puts
	 * the table back to KOT running.
	 */
	private JsonObject open(String tableno, String group, String steward) {
		JsonObject open = orders.getAsJsonObject(tableno);
		if (open == null) {
			open = new JsonObject();
			open.addProperty("group", group);
			open.addProperty("mobile", false);
			open.addProperty("steward", steward);
			open.add("lines", new JsonArray());
			orders.add(tableno, open);
		}
		open.addProperty("printed", false);
		return open;
	}

	/**
	 * All lines of one upload share one new KOT number and one timestamp, and each line gets the
	 * next id as a string. The request's own line objects are changed in place and stored.
	 */
	private String upload(JsonObject og) {
		JsonArray newlines = og.getAsJsonArray("orders");
		// An absent or empty orders array saves nothing and does not open the table.
		if (newlines == null || newlines.size() == 0) {
			return result(true, "No Items To Save");
		}
		JsonObject open = open(og.get("tableno").getAsString(), og.get("postyperefid").getAsString(),
				og.get("stewardrefid").getAsString());
		kotno++;
		String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
		for (JsonElement e : newlines) {
			JsonObject line = e.getAsJsonObject();
			line.addProperty("id", String.valueOf(++lineid));
			line.addProperty("kot_no", kotno);
			line.addProperty("kot_date", date);
			open.getAsJsonArray("lines").add(line);
		}
		return result(false, "KOT No " + kotno + " Saved");
	}

	/**
	 * Settlement removes the order, so the table reads as free (2); any other option marks it
	 * printed (1).
	 */
	private String printOption(JsonObject og, String option) {
		String tableno = og.get("tableno").getAsString();
		JsonObject open = orders.getAsJsonObject(tableno);
		if (open == null) {
			return result(true, "No Orders For " + tableno);
		}
		// a settlement option closes the bill and frees the table
		if (option.equalsIgnoreCase("SavePrintSettlement") || option.equalsIgnoreCase("HomeDelivery-SavePrintSettlement")) {
			orders.remove(tableno);
			return result(false, "Bill Settled");
		}
		open.addProperty("printed", true);
		return result(false, "Bill Printed");
	}

	/**
	 * Finds the line by id across all open orders and cancels qty of it, which must lie between 1
	 * and the held quantity. Held 3 with qty 2 leaves 1; qty 3 removes the line, and an order left
	 * empty is removed, freeing the table. Each branch returns at once, so the loops never
	 * continue over the changed collections.
	 */
	private String kotDelete(JsonObject order, int qty) {
		String id = order.get("id").getAsString();
		for (Map.Entry<String, JsonElement> e : orders.entrySet()) {
			JsonArray lines = e.getValue().getAsJsonObject().getAsJsonArray("lines");
			for (JsonElement l : lines) {
				JsonObject line = l.getAsJsonObject();
				if (!line.get("id").getAsString().equals(id)) {
					continue;
				}
				float held = line.get("item_qty").getAsFloat();
				if (qty < 1 || qty > held) {
					return result(true, "Cancel Quantity Must Be 1 To " + (int) held);
				}
				if (qty == held) {
					lines.remove(l);
				} else {
					line.addProperty("item_qty", held - qty);
				}
				if (lines.size() == 0) {
					orders.remove(e.getKey());
				}
				return result(false, "KOT Deleted");
			}
		}
		return result(true, "Order Not Found");
	}

	private String move(String fromid, String totable, JsonArray picked) {
		// fromid may be a table id, mapped to its table number through the tables list, or a
		// number already, which is kept as it is.
		String from = fromid;
		for (JsonElement t : data.getAsJsonArray("tables")) {
			if (t.getAsJsonObject().get("id").getAsString().equals(fromid)) {
				from = t.getAsJsonObject().get("tableno").getAsString();
			}
		}
		JsonObject source = orders.getAsJsonObject(from);
		// With nothing to move, or a move onto the same table, nothing changes and the target's
		// current lines are answered.
		if (source == null || from.equals(totable)) {
			return lines(totable).toString();
		}
		List<String> ids = new ArrayList<>();
		if (picked != null) {
			for (JsonElement o : picked) {
				ids.add(o.getAsJsonObject().get("id").getAsString());
			}
		}
		// A free target is opened with the source's group and steward; an existing target keeps
		// its own.
		JsonObject target = open(totable, source.get("group").getAsString(), source.get("steward").getAsString());
		JsonArray lines = source.getAsJsonArray("lines");
		// Looping over a deep copy lets lines be removed from the source mid-loop. remove matches
		// by equality, so a copied element finds its original, and the copy is what the target
		// receives.
		for (JsonElement l : lines.deepCopy()) {
			if (picked == null || ids.contains(l.getAsJsonObject().get("id").getAsString())) {
				lines.remove(l);
				target.getAsJsonArray("lines").add(l);
			}
		}
		// A source left with no lines is closed, freeing the table.
		if (lines.size() == 0) {
			orders.remove(from);
		}
		return target.getAsJsonArray("lines").toString();
	}

	/**
	 * Keeps the items listed for the group. A category, when given, must equal cat_code. A search,
	 * when given, must equal prod_code ignoring case or begin pname; "pan" matches Paneer Butter
	 * Masala.
	 */
	private JsonArray items(String group, String category, String search) {
		JsonArray out = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if (!item.getAsJsonArray("groups").contains(new JsonPrimitive(group))
					|| (category != null && !category.equals(item.get("cat_code").getAsString()))
					|| (search != null && !search.equalsIgnoreCase(item.get("prod_code").getAsString())
							&& !item.get("pname").getAsString().toLowerCase().startsWith(search.toLowerCase()))) {
				continue;
			}
			out.add(item);
		}
		return out;
	}

	/**
	 * Stock left is nstock minus the item_qty of every open line for the item: nstock 10 with
	 * lines of 2 and 3 gives "5.0". An unknown id answers "0".
	 */
	private String stockLeft(String itemid) {
		for (JsonElement e : data.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject();
			if (item.get("id").getAsString().equals(itemid)) {
				float left = item.get("nstock").getAsFloat();
				for (Map.Entry<String, JsonElement> open : orders.entrySet()) {
					for (JsonElement l : open.getValue().getAsJsonObject().getAsJsonArray("lines")) {
						if (itemid.equals(l.getAsJsonObject().get("productrefid").getAsString())) {
							left -= l.getAsJsonObject().get("item_qty").getAsFloat();
						}
					}
				}
				return String.valueOf(left);
			}
		}
		return "0";
	}

	/**
	 * The empty list is stored on first use, so even a read adds an entry for the product.
	 */
	private JsonArray kotMessages(String productid) {
		JsonObject all = data.getAsJsonObject("kotmsgs");
		if (!all.has(productid)) {
			all.add(productid, new JsonArray());
		}
		return all.getAsJsonArray(productid);
	}

	/**
	 * Feedback needs a non-empty Name and Mobile, or it answers 0. Accepted feedback is appended
	 * to an array created on first use, answering 1.
	 */
	private String feedback(JsonObject fb) {
		if (!fb.has("Name") || fb.get("Name").getAsString().isEmpty() || !fb.has("Mobile")
				|| fb.get("Mobile").getAsString().isEmpty()) {
			return "0";
		}
		if (!data.has("feedback")) {
			data.add("feedback", new JsonArray());
		}
		data.getAsJsonArray("feedback").add(fb);
		return "1";
	}
}
