// A small stand-in for the app's server (UrlUtil.SERVER_URL), started by the README command and by the tests.
// It listens on 127.0.0.1 at the port of the system property miaoxintong.server.url (8084 when unset), keeps its
// state in memory (loaded from seed.json) and answers every call the app makes, from that state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	static final String URL = System.getProperty("miaoxintong.server.url", "http://127.0.0.1:8084/qlmm/");
	static final String BASE = URL.endsWith("/") ? URL : URL + "/";
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mPwWR8ARAwQCgAkMgUtVSiVEQAAAABJRU5ErkJggg==");
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static HttpServer server;
	private static Data d;
	private static int seq;
	private static final Map<String, byte[]> files = new HashMap<>(); // path after /qlmm/ -> bytes

	static class Data {
		List<Member> members;
		Map<String, String> areas;
		List<Product> products;
		List<Nursery> nurseries;
		List<Post> buys, supplies;
		List<Collect> collects;
		List<Setting> settings;
		List<Record> records;
	}

	static class Member {
		String access_id, phone, password, name, headUrl, goldsupplier, sumscore, balance, isworkstation, workstationUId;
		int count, noReadCount, nrMessageCount;
	}

	static class Product {
		String productUid, productName, price; // price: per message of custom push
		double buyPrice; // fee to see the contact of a new buy post of this product
		List<Spec> specs;
	}

	/** SpecificationBean shape */
	static class Spec {
		String field, name, unit;
		int type, optionType, inputType, length;
		List<String> options;
		String value;
	}

	static class Nursery {
		String uid, owner, name, address;
	}

	/** a buy post (state) or a supply post (dataState, nurseries, images) */
	static class Post {
		String uid, owner, productUid, title, count, createTime, endTime;
		String price = "", remark = "", province = "", city = "", county = "", address = "", views = "0", refreshTime = "";
		double buyPrice;
		int effective, state, dataState;
		Map<String, List<String>> spec = new LinkedHashMap<>();
		List<String> nurseries = new ArrayList<>(), images = new ArrayList<>(), imagesCompress = new ArrayList<>(),
				imagesDetail = new ArrayList<>(), buyers = new ArrayList<>(), pushedTo = new ArrayList<>();
	}

	static class Collect {
		String uid, owner, kind, target;
	}

	static class Setting {
		String uid, owner, productUid, price;
		Map<String, List<String>> spec = new LinkedHashMap<>();
	}

	static class Record {
		String owner, type, price, reason, time;
	}

	@SuppressWarnings("serial")
	static class Fail extends RuntimeException {
		final String code;

		Fail(String msg, String code) {
			super(msg);
			this.code = code;
		}
	}

	static class Req {
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		void add(String name, String value) {
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}

		/** every non-empty value of a name, in order */
		List<String> all(String name) {
			List<String> r = new ArrayList<>();
			for (String v : params.getOrDefault(name, List.of()))
				if (!v.isEmpty()) r.add(v);
			return r;
		}

		String get(String name) {
			List<String> l = all(name);
			return l.isEmpty() ? null : l.get(0);
		}

		/** the values of a name, a comma list accepted as well */
		List<String> list(String name) {
			List<String> r = new ArrayList<>();
			for (String v : all(name))
				for (String s : v.split(","))
					if (!s.trim().isEmpty()) r.add(s.trim());
			return r;
		}
	}

	public static synchronized void ensureStarted() {
		if (server != null) return;
		if (d == null) reset();
		try {
			int port = URI.create(BASE).getPort();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port < 0 ? 8084 : port), 0);
			s.createContext("/", StubServer::handle);
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("StubServer cannot listen for " + BASE + ": " + e, e);
		}
	}

	public static synchronized void reset() {
		try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("/stubserver/seed.json"),
				StandardCharsets.UTF_8)) {
			d = GSON.fromJson(r, Data.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		files.clear();
		seq = 100;
		for (Member m : d.members)
			m.headUrl = image(m.headUrl);
		for (Post s : d.supplies) {
			List<String> rel = s.images;
			s.images = new ArrayList<>();
			for (String u : rel) {
				s.images.add(image(u));
				s.imagesCompress.add(image(suffixed(u, "-compress")));
				s.imagesDetail.add(image(suffixed(u, "-detail")));
			}
		}
		for (Post b : d.buys)
			b.address = area(b.province, b.city, b.county);
		image("upload/logo.png");
	}

	/** for tests only: adds an amount to a member's balance, as a paid recharge would */
	public static synchronized void credit(String accessId, String amount) {
		Member m = member(accessId);
		m.balance = new BigDecimal(m.balance).add(new BigDecimal(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** for tests only: records that a buy post was pushed to a member */
	public static synchronized void push(String buyUid, String accessId) {
		find(d.buys, buyUid).pushedTo.add(accessId);
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("StubServer listening: " + BASE);
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	static void handle(HttpExchange x) throws IOException {
		try {
			URI u = x.getRequestURI(); // a target like "//qlmm//api" would parse as an authority: take the raw text
			String path = (u.getScheme() == null ? u.toString().replaceFirst("[?#].*", "") : u.getRawPath()).replaceAll("/+", "/");
			byte[] body = x.getRequestBody().readAllBytes();
			byte[] out;
			String type = "application/json;charset=UTF-8";
			synchronized (StubServer.class) {
				byte[] f = path.startsWith("/qlmm/") ? files.get(path.substring(6)) : null;
				if ("GET".equals(x.getRequestMethod()) && f != null) {
					out = f;
					type = path.endsWith(".png") ? "image/png" : "image/jpeg";
				} else {
					out = answer(path, x, body).getBytes(StandardCharsets.UTF_8);
				}
			}
			x.getResponseHeaders().set("Content-Type", type);
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
		} finally {
			x.close();
		}
	}

	static String answer(String path, HttpExchange x, byte[] body) {
		Map<String, Object> r = new LinkedHashMap<>();
		try {
			Req q = new Req();
			form(q, x.getRequestURI().getRawQuery());
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
			if (ct != null && ct.startsWith("multipart/") && b.find())
				multipart(q, body, b.group(1));
			else
				form(q, new String(body, StandardCharsets.UTF_8));
			if (!path.startsWith("/qlmm/") || "GET".equals(x.getRequestMethod())) throw fail("接口或文件不存在");
			Object result = route(path.substring(5), q);
			r.put("success", true);
			r.put("msg", "操作成功");
			r.put("result", result);
		} catch (Fail e) {
			r.put("success", false);
			r.put("msg", e.getMessage());
			if (e.code != null) r.put("error_code", e.code);
		} catch (RuntimeException e) {
			r.put("success", false);
			r.put("msg", "服务器错误: " + e);
		}
		return GSON.toJson(r);
	}

	static void form(Req q, String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String n = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			if (!n.isEmpty())
				q.add(URLDecoder.decode(n, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	static void multipart(Req q, byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Pattern name = Pattern.compile(";\\s*name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
			start += 2;
			int next = indexOf(body, delim, start), head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher n = name.matcher(headers), f = file.matcher(headers);
			if (n.find()) {
				if (f.find()) {
					q.files.put(n.group(1), content);
					q.fileNames.put(n.group(1), f.group(1));
				} else {
					q.add(n.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- endpoints ----

	static Object route(String p, Req q) {
		Member me = member(q.get("access_id"));
		if ((p.startsWith("/api/") || p.startsWith("/fileUpload/") || p.equals("/apibuy/buy")) && me == null)
			throw fail("请先登录");
		switch (p) {
		case "/authorize": {
			String phone = q.get("phone"), password = q.get("password");
			if (phone == null || password == null) throw fail("请输入手机号和密码");
			for (Member m : d.members)
				if (m.phone.equals(phone) && m.password.equals(password)) return memberJson(m);
			throw fail("手机号或密码错误");
		}
		case "/apiproduct": {
			List<Object> l = new ArrayList<>();
			for (Product pr : d.products)
				l.add(map("productUid", pr.productUid, "productName", pr.productName));
			return map("list", l);
		}
		case "/apisupplybuy/getProductSpec": {
			String name = q.get("name");
			if (name == null) throw fail("请输入苗木名称");
			for (Product pr : d.products)
				if (pr.productName.equals(name.trim())) return map("productUid", pr.productUid, "list", pr.specs, "price", pr.price);
			throw new Fail("未找到该苗木", "40411");
		}
		case "/apiupload": {
			String[] t = upload(q, "file");
			return map("url", t[0], "compressurl", t[1], "detailurl", t[2]);
		}
		case "/fileUpload/uploadphoto":
			me.headUrl = upload(q, "uploadFile")[0];
			return map("head_url", me.headUrl);
		case "/api/account/info":
			return memberJson(me);
		case "/api/member/account/logout":
			return null;
		case "/api/updatename":
			me.name = q.get("name") == null ? "" : q.get("name");
			return null;
		case "/api/integral/invitation":
			return map("title", "邀请好友注册", "description", "我在这里买卖苗木，邀请你一起来", "pic", BASE + "upload/logo.png",
					"url", BASE + "invite?code=" + me.phone);
		case "/api/member/getamount":
			return map("money", new BigDecimal(me.balance).doubleValue());
		case "/api/member/consume/isfirstcz":
			return d.records.stream().noneMatch(r -> r.owner.equals(me.access_id) && !"1".equals(r.type));
		case "/api/member/consume/record": {
			List<Record> mine = new ArrayList<>();
			for (Record r : d.records)
				if (r.owner.equals(me.access_id)) mine.add(0, r);
			mine.sort(Comparator.comparing((Record r) -> r.time).reversed());
			List<Object> l = new ArrayList<>();
			for (Record r : page(mine, q.get("page"), q.get("pageSize")))
				l.add(map("type", r.type, "price", r.price, "reason", r.reason, "time", r.time));
			return l;
		}
		case "/apisupply/detail": {
			Post s = find(d.supplies, q.get("uid"));
			return map("detail", supplyJson(s, me), "list", similar(d.supplies, s, me), "nurseryNames", nurseryNames(s));
		}
		case "/api/supply/my/detail": {
			Post s = own(d.supplies, q.get("uid"), me);
			return map("detail", supplyJson(s, me), "list", similar(d.supplies, s, me), "nurseryNames", nurseryNames(s));
		}
		case "/apibuy/detail": {
			Post b = find(d.buys, q.get("uid"));
			return map("detail", buyJson(b, me), "list", similar(d.buys, b, me));
		}
		case "/api/collect/supply/save":
			return collect(me, "supply", find(d.supplies, q.get("supplynuresyid")).uid);
		case "/api/collect/buy/save":
			return collect(me, "buy", find(d.buys, q.get("supply_id")).uid);
		case "/api/collect/delete": {
			int n = 0;
			for (String id : q.list("ids"))
				if (d.collects.removeIf(c -> c.uid.equals(id) && c.owner.equals(me.access_id))) n++;
			if (n == 0) throw fail("收藏不存在");
			me.count = Math.max(0, me.count - n);
			return null;
		}
		case "/api/supply/share": {
			Post s = own(d.supplies, q.get("uid"), me);
			return map("title", s.title, "text", product(s.productUid).productName + " " + s.count + "棵"
					+ (s.price.isEmpty() ? "" : " " + s.price + "元/棵") + " " + s.address,
					"img", s.imagesCompress.isEmpty() ? "" : s.imagesCompress.get(0), "url", BASE + "share/supply/" + s.uid);
		}
		case "/api/supplybuy/refresh": {
			String uid = q.get("uid");
			for (Post x : concat(d.supplies, d.buys))
				if (x.uid.equals(uid)) {
					own(List.of(x), uid, me).refreshTime = now();
					return null;
				}
			throw fail("该信息不存在");
		}
		case "/api/apibuy/close":
		case "/api/apibuy/open": {
			List<Post> l = new ArrayList<>();
			for (String uid : q.list("uids"))
				l.add(own(d.buys, uid, me));
			if (l.isEmpty()) throw fail("该信息不存在");
			for (Post b : l)
				b.state = p.endsWith("close") ? 0 : 2;
			return null;
		}
		case "/apibuy/buy": {
			Post b = find(d.buys, q.get("uid"));
			if (b.owner.equals(me.access_id)) throw fail("不能购买自己发布的求购信息");
			if (b.buyers.contains(me.access_id)) throw fail("您已购买过该求购信息");
			BigDecimal balance = new BigDecimal(me.balance), price = BigDecimal.valueOf(b.buyPrice);
			if (balance.compareTo(price) < 0) throw fail("余额不足");
			me.balance = balance.subtract(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
			b.buyers.add(me.access_id);
			Record r = new Record();
			r.owner = me.access_id;
			r.type = "1";
			r.price = String.valueOf(b.buyPrice);
			r.reason = "购买求购信息：" + b.title;
			r.time = now();
			d.records.add(r);
			return null;
		}
		case "/api/apibuy/update":
			return edit(own(d.buys, q.get("uid"), me), false);
		case "/api/apisupply/update":
			return edit(own(d.supplies, q.get("uid"), me), true);
		case "/api/apibuy/create":
			return map("uid", save(q, me, false).uid);
		case "/api/apisupply/create":
			return map("uid", save(q, me, true).uid);
		case "/api/apisupply/getNuseryInfo":
			return map("list", nurseryList(me, null));
		case "/api/member/push/customset": {
			List<Setting> mine = new ArrayList<>();
			for (Setting s : d.settings)
				if (s.owner.equals(me.access_id)) mine.add(0, s);
			List<Object> l = new ArrayList<>();
			for (Setting s : page(mine, q.get("pageNumber"), q.get("pageSize"))) {
				Product pr = product(s.productUid);
				l.add(map("customsetUid", s.uid, "productUid", pr.productUid, "productName", pr.productName, "price", s.price,
						"spec", specList(s.spec, pr)));
			}
			return map("list", l);
		}
		case "/api/member/push/customset/update": {
			Setting s = setting(q.get("customsetUid"), me);
			Product pr = product(s.productUid);
			return map("productSpec", map("productUid", pr.productUid, "productName", pr.productName, "price", s.price,
					"bean", specBeans(pr, s.spec)));
		}
		case "/api/member/push/customset/create": {
			String uid = q.get("uid");
			Setting s = uid == null ? new Setting() : setting(uid, me);
			Product pr = product(q.get("productUid"));
			s.productUid = pr.productUid;
			s.price = pr.price;
			s.spec = specValues(q, pr);
			if (uid == null) {
				s.uid = "C" + ++seq;
				s.owner = me.access_id;
				d.settings.add(s);
			}
			return null;
		}
		case "/api/member/push/customset/deleteBatch": {
			int n = 0;
			for (String uid : q.list("uids"))
				if (d.settings.removeIf(s -> s.uid.equals(uid) && s.owner.equals(me.access_id))) n++;
			if (n == 0) throw fail("请选择删除项");
			return null;
		}
		default:
			throw fail("接口或文件不存在");
		}
	}

	/** creates (no uid) or updates (uid) the caller's buy or supply post */
	static Post save(Req q, Member me, boolean supply) {
		List<Post> list = supply ? d.supplies : d.buys;
		String uid = q.get("uid"), title = q.get("title"), count = q.get("count"), price = q.get("price");
		Post x = uid == null ? new Post() : own(list, uid, me);
		if (title == null) throw fail("请输入标题");
		Product pr = product(q.get("productUid"));
		if (count == null || !count.matches("\\d{1,8}")) throw fail("请输入正确的数量");
		try {
			price = price == null ? "" : new BigDecimal(price).toPlainString();
		} catch (NumberFormatException e) {
			throw fail("价格格式错误");
		}
		int effective = num(q.get("effectiveTime"), 0);
		if (effective < 1 || effective > (supply ? 5 : 10)) throw fail("请选择有效期");
		List<String> nurseries = q.all("nurseryUid"), images = q.all("imageUrls"), compress = q.all("imageCompressUrls"),
				detail = q.all("imageDetailUrls");
		if (supply) {
			if (nurseries.isEmpty()) throw fail("请选择苗圃基地");
			for (String n : nurseries)
				if (nursery(n, me) == null) throw fail("请选择苗圃基地");
			if (images.size() != compress.size() || images.size() != detail.size() || images.size() > 3)
				throw fail("图片信息有误");
			x.nurseries = nurseries;
			x.address = nursery(nurseries.get(0), me).address;
			x.images = images;
			x.imagesCompress = compress;
			x.imagesDetail = detail;
		} else {
			x.province = orEmpty(q.get("usedProvince"));
			x.city = orEmpty(q.get("usedCity"));
			x.county = orEmpty(q.get("usedCounty"));
			x.address = area(x.province, x.city, x.county);
			x.state = 2;
		}
		x.title = title;
		x.productUid = pr.productUid;
		x.count = count;
		x.price = price;
		x.effective = effective;
		x.remark = orEmpty(q.get("remark"));
		x.spec = specValues(q, pr);
		x.endTime = endTime(effective, supply);
		x.refreshTime = now();
		if (uid == null) {
			x.uid = (supply ? "S" : "B") + ++seq;
			x.owner = me.access_id;
			x.createTime = LocalDate.now().toString();
			x.buyPrice = supply ? 0 : pr.buyPrice;
			list.add(x);
		}
		return x;
	}

	static Map<String, Object> edit(Post x, boolean supply) {
		Product pr = product(x.productUid);
		Map<String, Object> r = map(
				"productSpec", map("productUid", pr.productUid, "productName", pr.productName, "price", pr.price,
						"bean", specBeans(pr, x.spec)),
				"baseMsg", map("title", x.title, "count", x.count, "price", x.price, "remark", x.remark, "effective", x.effective,
						"province", x.province, "city", x.city, "county", x.county, "address", x.address));
		if (supply) {
			r.put("images", x.images);
			r.put("imagesCompress", x.imagesCompress);
			r.put("imagesDetail", x.imagesDetail);
			r.put("nurseryList", nurseryList(member(x.owner), x.nurseries));
		}
		return r;
	}

	static Map<String, Object> supplyJson(Post s, Member me) {
		Member o = member(s.owner);
		Collect c = collectOf(me, "supply", s.uid);
		return map("uid", s.uid, "title", s.title, "supplybuyName", displayName(o), "productUid", s.productUid,
				"productName", product(s.productUid).productName, "count", s.count, "price", s.price, "address", s.address,
				"views", s.views, "createTime", s.createTime, "endTime", s.endTime, "phone", o.phone, "description", s.remark,
				"dataState", s.dataState, "publishUid", s.owner, "collect", c != null, "collectUid", c == null ? "" : c.uid,
				"images", s.imagesDetail, "spec", specList(s.spec, product(s.productUid)));
	}

	static Map<String, Object> buyJson(Post b, Member me) {
		Member o = member(b.owner);
		Collect c = collectOf(me, "buy", b.uid);
		boolean mine = me != null && me.access_id.equals(b.owner), bought = me != null && b.buyers.contains(me.access_id);
		boolean push = me != null && !mine && b.pushedTo.contains(me.access_id);
		return map("supplybuyUid", b.uid, "uid", b.uid, "title", b.title, "supplybuyName", displayName(o),
				"productUid", b.productUid, "productName", product(b.productUid).productName, "count", b.count, "price", b.price,
				"buyPrice", b.buyPrice, "address", b.address, "phone", mine || bought || push ? o.phone : "",
				"description", b.remark, "createTime", b.createTime, "endTime", b.endTime, "views", b.views, "state", b.state,
				"buy", bought, "push", push, "publishUid", b.owner, "collect", c != null, "collectUid", c == null ? "" : c.uid,
				"spec", specList(b.spec, product(b.productUid)));
	}

	/** the other posts of the same product, deleted ones left out */
	static List<Object> similar(List<Post> list, Post x, Member me) {
		List<Object> r = new ArrayList<>();
		for (Post o : list)
			if (o != x && o.productUid.equals(x.productUid) && o.state != 5 && o.dataState != 1)
				r.add(list == d.buys ? buyJson(o, me) : supplyJson(o, me));
		return r;
	}

	/** display shape: {name, value[], unit}, ["不限"] for no value */
	static List<Object> specList(Map<String, List<String>> values, Product pr) {
		List<Object> r = new ArrayList<>();
		for (Spec s : pr.specs) {
			List<String> v = values.get(s.field);
			r.add(map("name", s.name, "value", v == null || v.isEmpty() ? List.of("不限") : v, "unit", s.unit));
		}
		return r;
	}

	/** definition shape with the saved value (a multiple choice joined by ",") */
	static List<Spec> specBeans(Product pr, Map<String, List<String>> values) {
		List<Spec> r = new ArrayList<>();
		for (Spec s : pr.specs) {
			Spec c = GSON.fromJson(GSON.toJson(s), Spec.class);
			c.value = String.join(",", values.getOrDefault(s.field, List.of()));
			r.add(c);
		}
		return r;
	}

	static Map<String, List<String>> specValues(Req q, Product pr) {
		Map<String, List<String>> r = new LinkedHashMap<>();
		for (Spec s : pr.specs) {
			List<String> all = q.all(s.field), v = s.type == 2 && s.optionType == 2 ? q.list(s.field) : all.subList(0, Math.min(1, all.size()));
			if (!v.isEmpty()) r.put(s.field, v);
		}
		return r;
	}

	static Object collect(Member me, String kind, String target) {
		Collect c = collectOf(me, kind, target);
		if (c == null) {
			c = new Collect();
			c.uid = "L" + ++seq;
			c.owner = me.access_id;
			c.kind = kind;
			c.target = target;
			d.collects.add(c);
			me.count++;
		}
		return map("uid", c.uid);
	}

	static Collect collectOf(Member me, String kind, String target) {
		if (me != null)
			for (Collect c : d.collects)
				if (c.owner.equals(me.access_id) && c.kind.equals(kind) && c.target.equals(target)) return c;
		return null;
	}

	static List<Object> nurseryList(Member m, List<String> checked) {
		List<Object> r = new ArrayList<>();
		for (Nursery n : d.nurseries)
			if (n.owner.equals(m.access_id))
				r.add(map("uid", n.uid, "name", n.name, "checked", checked != null && checked.contains(n.uid)));
		return r;
	}

	static List<String> nurseryNames(Post s) {
		List<String> r = new ArrayList<>();
		for (String uid : s.nurseries)
			for (Nursery n : d.nurseries)
				if (n.uid.equals(uid)) r.add(n.name);
		return r;
	}

	static String[] upload(Req q, String part) {
		byte[] bytes = q.files.get(part);
		if (bytes == null || bytes.length == 0) throw fail("请选择图片");
		String name = q.fileNames.get(part).toLowerCase(), ext = name.matches(".*\\.(png|jpg|jpeg)") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String rel = "upload/u" + ++seq, url = rel + ext, compress = rel + "-compress" + ext, detail = rel + "-detail" + ext;
		for (String u : List.of(url, compress, detail))
			files.put(u, bytes);
		return new String[] { BASE + url, BASE + compress, BASE + detail };
	}

	// ---- lookups and small helpers ----

	static Member member(String accessId) {
		for (Member m : d.members)
			if (m.access_id.equals(accessId)) return m;
		return null;
	}

	static JsonObject memberJson(Member m) {
		JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
		o.remove("password");
		return o;
	}

	static String displayName(Member m) {
		return m.name == null || m.name.isEmpty() ? m.phone : m.name;
	}

	static Product product(String uid) {
		for (Product p : d.products)
			if (p.productUid.equals(uid)) return p;
		throw new Fail("未找到该苗木", "40411");
	}

	static Nursery nursery(String uid, Member me) {
		for (Nursery n : d.nurseries)
			if (n.uid.equals(uid) && n.owner.equals(me.access_id)) return n;
		return null;
	}

	static Setting setting(String uid, Member me) {
		for (Setting s : d.settings)
			if (s.uid.equals(uid) && s.owner.equals(me.access_id)) return s;
		throw fail("该定制信息不存在");
	}

	static Post find(List<Post> list, String uid) {
		for (Post x : list)
			if (x.uid.equals(uid)) return x;
		throw fail("该信息不存在");
	}

	static Post own(List<Post> list, String uid, Member me) {
		Post x = find(list, uid);
		if (!x.owner.equals(me.access_id)) throw fail("无权操作该信息");
		return x;
	}

	static List<Post> concat(List<Post> a, List<Post> b) {
		List<Post> r = new ArrayList<>(a);
		r.addAll(b);
		return r;
	}

	static <T> List<T> page(List<T> list, String page, String size) {
		int n = Math.max(1, num(size, 15)), from = (Math.max(1, num(page, 1)) - 1) * n;
		return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + n));
	}

	static String area(String... codes) {
		List<String> names = new ArrayList<>();
		for (String c : codes)
			if (c != null && d.areas.containsKey(c)) names.add(d.areas.get(c));
		return String.join(" ", names);
	}

	static String endTime(int effective, boolean supply) {
		if (effective == 1) return supply ? "长期" : "永久";
		LocalDate t = LocalDate.now();
		int[] days = { 0, 0, 0, 0, 0, 0, 1, 3, 5, 7, 15 }, months = { 0, 0, 1, 3, 6, 12 };
		return (effective < months.length ? t.plusMonths(months[effective]) : t.plusDays(days[effective])).toString();
	}

	/** a seeded image path relative to the server URL: served as a tiny PNG; returns its full URL */
	static String image(String rel) {
		if (rel == null || rel.isEmpty() || rel.startsWith("http")) return rel == null ? "" : rel;
		files.put(rel, PNG);
		return BASE + rel;
	}

	static String suffixed(String path, String suffix) {
		int i = path.lastIndexOf('.');
		return path.substring(0, i) + suffix + path.substring(i);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	static int num(String s, int dflt) {
		try {
			return s == null ? dflt : (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	static Fail fail(String msg) {
		return new Fail(msg, null);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}
}
