// Stand-in (替身) provider server: NOT a real identity provider. It answers, for development and
// tests only, the paths the project's provider adapters call (entity/idp/resources/**) and the bill
// platform (entity/sheca/bill), by comparing what each request carries with the test persons in
// persons.txt. Start: java stubs/provider-server/ProviderServer.java [port] [persons file]
// (port default 8090, or -Dport=N; persons file default persons.txt beside this file).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProviderServer {

	/** One test person: a line of persons.txt. */
	static class Person {
		String name, idNo, mobile, bankCard, photo;
	}

	/** What a lookup by name and ID number found. */
	enum Match { MATCH, NAME_MISMATCH, NOT_FOUND }

	/** A provider path: reads the request, answers in that provider's format. */
	interface Handler {
		String answer(Request request) throws Exception;
	}

	/** The parts of a request the handlers read. */
	static class Request {
		String path;
		String body;
		Map<String, String> form = new LinkedHashMap<String, String>();

		String form(String key) {
			String v = form.get(key);
			return v == null ? "" : v;
		}

		/** A string field of a JSON body, e.g. "name":"..." (enough for the flat bodies here). */
		String json(String key) {
			Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
			return m.find() ? m.group(1) : "";
		}
	}

	static final List<Person> persons = new ArrayList<Person>();
	static final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();
	static File dir;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8090);
		File data = args.length > 1 ? new File(args[1]) : new File("stubs/provider-server/persons.txt");
		if (!data.isFile()) {
			data = new File("persons.txt");
		}
		dir = data.getAbsoluteFile().getParentFile();
		load(data);
		register();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				serve(exchange);
			}
		});
		server.start();
		System.out.println("stand-in provider server on http://127.0.0.1:" + port + "/ with " + persons.size()
				+ " test persons; paths: " + handlers.keySet());
	}

	static void load(File data) throws Exception {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			Person p = new Person();
			p.name = f[0];
			p.idNo = f[1];
			p.mobile = f[2];
			p.bankCard = f[3];
			p.photo = f[4];
			persons.add(p);
		}
	}

	static Person byId(String idNo) {
		for (Person p : persons) {
			if (p.idNo.equalsIgnoreCase(idNo)) {
				return p;
			}
		}
		return null;
	}

	static Match match(String name, String idNo) {
		Person p = byId(idNo);
		if (p == null) {
			return Match.NOT_FOUND;
		}
		return p.name.equals(name) ? Match.MATCH : Match.NAME_MISMATCH;
	}

	/** Similarity of a photo with the person's: 95 for the same picture, 30 otherwise. */
	static int similarity(Person p, String photo) {
		return p != null && p.photo.equals(photo == null ? "" : photo.trim()) ? 95 : 30;
	}

	// ---- the providers: one handler per path the adapters call ----

	static void register() {
		// NCIIC (entity/idp/resources/nciic): form key, name, idCard[, photo]; JSON code/msg.
		// Codes: 0 match, -301 name and number differ, -305 number not in the library.
		handlers.put("/nciic/check", new Handler() {
			public String answer(Request r) {
				return nciic(match(r.form("name"), r.form("idCard")), "");
			}
		});
		handlers.put("/nciic/photo", new Handler() {
			public String answer(Request r) {
				Match m = match(r.form("name"), r.form("idCard"));
				return nciic(m, m == Match.MATCH ? ",\"photo\":\"" + byId(r.form("idCard")).photo + "\"" : "");
			}
		});
		handlers.put("/nciic/compare", new Handler() {
			public String answer(Request r) {
				Match m = match(r.form("name"), r.form("idCard"));
				return nciic(m, m == Match.MATCH ? ",\"similarity\":" + similarity(byId(r.form("idCard")), r.form("photo")) : "");
			}
		});
		// LongZe name + number check (entity/idp/resources/longze/LongZeCheckApi): result 1 match, 0 mismatch, 2 not found.
		handlers.put("/longze/lzDataservice/system/dataservice/idCardNameCheckA", new Handler() {
			public String answer(Request r) {
				Match m = match(r.form("name"), r.form("idCard"));
				return longZe(m, "");
			}
		});
		handlers.put("/longze/lzDataservice/system/dataservice/idCardNameCheckB", handlers.get("/longze/lzDataservice/system/dataservice/idCardNameCheckA"));
		handlers.put("/longze/lzDataservice/system/dataservice/idCardPhotoQuery", new Handler() {
			public String answer(Request r) {
				Match m = match(r.form("name"), r.form("idCard"));
				return longZe(m, m == Match.MATCH ? ",\\\"photo\\\":\\\"" + byId(r.form("idCard")).photo + "\\\"" : "");
			}
		});
		// LongZe mobile three elements: the mobile must be the person's too.
		handlers.put("/longze/lzDataservice/system/dataservice/mobileThreeElementsCheck", new Handler() {
			public String answer(Request r) {
				Match m = match(r.form("name"), r.form("idCard"));
				if (m == Match.MATCH && !byId(r.form("idCard")).mobile.equals(r.form("phoneNum"))) {
					m = Match.NAME_MISMATCH;
				}
				return longZe(m, "");
			}
		});
		// NanJing (entity/idp/resources/nanjinOneCard): JSON name, idNumber[, photo]; code 0000 match, 1001 name
		// and number differ, 1002 unknown.
		handlers.put("/nanjing/idcard/check", new Handler() {
			public String answer(Request r) {
				return nanJing(match(r.json("name"), r.json("idNumber")), "");
			}
		});
		handlers.put("/nanjing/idcard/compare", new Handler() {
			public String answer(Request r) {
				Match m = match(r.json("name"), r.json("idNumber"));
				return nanJing(m, m == Match.MATCH ? ",\"similarity\":" + similarity(byId(r.json("idNumber")), r.json("photo")) : "");
			}
		});
		// Junyu JYWebservice (entity/idp/resources/junyu): form strHeadIn {"type":..}, strParamIn {name, cert_id[, photo]},
		// strEncryValue; type 11 check, 12 photo, 21 compare; code 0 match, 1001 name and number differ, 1002 unknown.
		handlers.put("/junyu/JYWebservice", new Handler() {
			public String answer(Request r) {
				Request head = new Request();
				head.body = r.form("strHeadIn");
				Request param = new Request();
				param.body = r.form("strParamIn");
				Match m = match(param.json("name"), param.json("cert_id"));
				if (m == Match.NAME_MISMATCH) {
					return "{\"code\":1001,\"info\":\"姓名与身份证号不一致\"}";
				}
				if (m == Match.NOT_FOUND) {
					return "{\"code\":1002,\"info\":\"库中无此号\"}";
				}
				Person p = byId(param.json("cert_id"));
				String type = head.json("type");
				String data = "12".equals(type) ? ",\"data\":{\"photo\":\"" + p.photo + "\"}"
						: "21".equals(type) ? ",\"data\":{\"similarity\":" + similarity(p, param.json("photo")) + "}" : "";
				return "{\"code\":0,\"info\":\"一致\"" + data + "}";
			}
		});
		// YiSuo (entity/idp/resources/yisuo): JSON user_id_info name/idnum[, picture]; result_detail 0000000 passes,
		// 0202007 name and number differ, 0202022 identity unknown, 0202008 another face.
		handlers.put("/yisuo/idcard", new Handler() {
			public String answer(Request r) {
				Match m = match(r.json("name"), r.json("idnum"));
				return yisuo(m == Match.MATCH ? "0000000" : m == Match.NAME_MISMATCH ? "0202007" : "0202022");
			}
		});
		// GuoBan Hong Kong/Macao/Taiwan check (SDK stand-in gov.zwfw.iam.auth.client.TacsAuthClient): JSON
		// idType, idNumber, name, nation; code 70000 match, 70001 name and number differ, 70002 unknown.
		handlers.put("/guoban/immiCheck", new Handler() {
			public String answer(Request r) {
				Match m = match(r.json("name"), r.json("idNumber"));
				return m == Match.MATCH ? "{\"code\":\"70000\",\"msg\":\"核验一致\"}"
						: m == Match.NAME_MISMATCH ? "{\"code\":\"70001\",\"msg\":\"姓名与证件号不一致\"}"
						: "{\"code\":\"70002\",\"msg\":\"查无此证件\"}";
			}
		});
		handlers.put("/yisuo/compare", new Handler() {
			public String answer(Request r) {
				Match m = match(r.json("name"), r.json("idnum"));
				if (m != Match.MATCH) {
					return yisuo(m == Match.NAME_MISMATCH ? "0202007" : "0202022");
				}
				int similarity = similarity(byId(r.json("idnum")), r.json("picture"));
				return similarity >= 80 ? "{\"result\":\"00\",\"result_detail\":\"0000000\",\"similarity\":" + similarity + "}" : yisuo("0202008");
			}
		});
		// Bill platform (entity/sheca/bill/BillInterfaceImpl): billing is not rebuilt, so every request is
		// answered unpaid (Result 1) unless the server was started with -Dbill.paid=true (tests only).
		handlers.put("/bill/services/billAuth", new Handler() {
			public String answer(Request r) throws Exception {
				return bill(r, "BillAuthRequest", false);
			}
		});
		handlers.put("/bill/services/billPerform", new Handler() {
			public String answer(Request r) throws Exception {
				return bill(r, "BillPerformRequest", true);
			}
		});
		registerForeign();
		registerThirdParty();
	}

	static String nciic(Match m, String extra) {
		if (m == Match.MATCH) {
			return "{\"code\":\"0\",\"msg\":\"一致\"" + extra + "}";
		}
		if (m == Match.NAME_MISMATCH) {
			return "{\"code\":\"-301\",\"msg\":\"姓名与身份证号不一致\"}";
		}
		return "{\"code\":\"-305\",\"msg\":\"库中无此号\"}";
	}

	/** LongZe answer: msg is a JSON text with result 1 match, 0 mismatch, -1 unknown. */
	static String longZe(Match m, String extra) {
		String result = m == Match.MATCH ? "1" : m == Match.NAME_MISMATCH ? "0" : "-1";
		String msg = m == Match.MATCH ? "一致" : m == Match.NAME_MISMATCH ? "不一致" : "库中无此号";
		return "{\"code\":\"200\",\"msg\":\"{\\\"result\\\":\\\"" + result + "\\\",\\\"message\\\":\\\"" + msg + "\\\"" + extra + "}\"}";
	}

	static String nanJing(Match m, String extra) {
		String code = m == Match.MATCH ? "0000" : m == Match.NAME_MISMATCH ? "1001" : "1002";
		String msg = m == Match.MATCH ? "一致" : m == Match.NAME_MISMATCH ? "姓名与身份证号不一致" : "库中无此人";
		return "{\"code\":\"" + code + "\",\"message\":\"" + msg + "\"" + extra + "}";
	}

	static String yisuo(String detail) {
		return "{\"result\":\"" + ("0000000".equals(detail) ? "00" : "01") + "\",\"result_detail\":\"" + detail + "\"}";
	}

	static String bill(Request r, String field, boolean perform) throws Exception {
		String json = URLDecoder.decode(r.form(field), "UTF-8");
		Request inner = new Request();
		inner.body = json;
		String bizSN = inner.json("BizSN");
		boolean paid = Boolean.getBoolean("bill.paid");
		String result = paid ? "0" : "1";
		String ret = paid ? "已付费" : "未付费";
		String inData = "Result=" + result + "&BizSN=" + bizSN + (perform ? "&Method=1&Cost=0" : "");
		String sign = Base64.getEncoder().encodeToString(sign(inData));
		String answer = "{\"Result\":\"" + result + "\",\"Return\":\"" + ret + "\",\"SignatureAlgorithm\":\"SHA256withRSA\",\"SignatureValue\":\""
				+ sign + "\"" + (perform ? ",\"Method\":\"1\",\"Cost\":\"0\"" : "") + "}";
		return URLEncoder.encode(answer, "UTF-8");
	}

	/** Signs with the bill stand-in's key (bill-key.pem; its certificate bill-cert.pem is seeded in CONFIG_INFO 403). */
	static byte[] sign(String data) throws Exception {
		String pem = new String(Files.readAllBytes(new File(dir, "bill-key.pem").toPath()), StandardCharsets.US_ASCII);
		byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[^-]+-----", ""));
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(key);
		s.update(data.getBytes(StandardCharsets.UTF_8));
		return s.sign();
	}

	// ---- HTTP ----

	static void serve(HttpExchange exchange) {
		try {
			Request request = new Request();
			request.path = exchange.getRequestURI().getPath();
			request.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			parseForm(request, query);
			if (contentType == null || contentType.contains("x-www-form-urlencoded")) {
				parseForm(request, request.body);
			}
			Handler handler = handlers.get(request.path.replaceAll("/+$", ""));
			if (handler == null) {
				reply(exchange, 404, "{\"error\":\"no stand-in for " + request.path + "\"}");
				return;
			}
			String answer = handler.answer(request);
			System.out.println(request.path + " -> " + (answer.length() > 200 ? answer.substring(0, 200) + "..." : answer));
			reply(exchange, 200, answer);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(exchange, 500, "{\"error\":\"" + e + "\"}");
			} catch (Exception ignored) {
				exchange.close();
			}
		}
	}

	static void parseForm(Request request, String text) throws Exception {
		if (text == null || text.isEmpty() || text.trim().startsWith("{") || text.trim().startsWith("<")) {
			return;
		}
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				request.form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void reply(HttpExchange exchange, int status, String text) throws Exception {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ---- issue 17: foreigners' documents (foreigners.txt: name|document number|nation|valid from|valid until) ----

	static final Map<String, String[]> foreignTasks = new java.util.concurrent.ConcurrentHashMap<String, String[]>();

	static void registerForeign() {
		final List<String[]> foreigners = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(new File(dir, "foreigners.txt").toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					foreigners.add(line.split("\\|", -1));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// GreenCard (entity/idp/resources/GreenCard): form lkhm (document number), code 0 found, 2 unknown;
		// ForeignersPermitB: form checkNum (holder's name) and idNo, code 0 match, 1 another name, 2 unknown.
		handlers.put("/greencard/find", new Handler() {
			public String answer(Request r) {
				for (String[] f : foreigners) {
					if (f[1].equalsIgnoreCase(r.form("lkhm"))) {
						return "{\"code\":\"0\",\"name\":\"" + f[0] + "\"}";
					}
				}
				return "{\"code\":\"2\"}";
			}
		});
		handlers.put("/foreignerspermitb/check", new Handler() {
			public String answer(Request r) {
				for (String[] f : foreigners) {
					if (f[1].equalsIgnoreCase(r.form("idNo"))) {
						return "{\"code\":\"" + (f[0].equalsIgnoreCase(r.form("checkNum")) ? "0" : "1") + "\"}";
					}
				}
				return "{\"code\":\"2\"}";
			}
		});
		// ChuRuJing (entity/idp/resources/churujing): a check is a query task (form name, id_no, query_type;
		// answer resultCode 1 and the task id as pk); the result by query_id has no pk at the first poll (not
		// ready yet), then pk.state 00 match, 11 name and document differ, 10 unknown document.
		handlers.put("/churujing/query/addnewquerytask", new Handler() {
			public String answer(Request r) {
				String id = String.valueOf(foreignTasks.size() + 1);
				foreignTasks.put(id, new String[] { r.form("name"), r.form("id_no"), "0" });
				return "{\"resultCode\":1,\"pk\":\"" + id + "\"}";
			}
		});
		handlers.put("/churujing/result/queryWgrResultById", new Handler() {
			public String answer(Request r) {
				String[] task = foreignTasks.get(r.form("query_id"));
				if (task == null) {
					return "{\"resultCode\":0}";
				}
				task[2] = String.valueOf(Integer.parseInt(task[2]) + 1);
				if ("1".equals(task[2])) {
					return "{\"resultCode\":1}";
				}
				for (String[] f : foreigners) {
					if (f[1].equalsIgnoreCase(task[1])) {
						long days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(f[3]), java.time.LocalDate.parse(f[4]));
						return "{\"resultCode\":1,\"pk\":{\"queryId\":\"" + r.form("query_id") + "\",\"state\":\""
								+ (f[0].equals(task[0]) ? "00\",\"message\":\"核验一致" : "11\",\"message\":\"人证不一致") + "\",\"nation\":\"" + f[2]
								+ "\",\"beforeDate\":\"" + f[3] + "\",\"afterDate\":\"" + f[4] + "\",\"cardValidity\":" + days + "}}";
					}
				}
				return "{\"resultCode\":1,\"pk\":{\"queryId\":\"" + r.form("query_id") + "\",\"state\":\"10\",\"message\":\"查无此人\"}}";
			}
		});
	}

	// ---- issue 17: third-party accounts (accounts.txt: provider|account or code|token|ID number|provider's user id) ----

	static void registerThirdParty() {
		final List<String[]> accounts = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(new File(dir, "accounts.txt").toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					accounts.add(line.split("\\|", -1));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// WeChat OAuth (entity/idp/resources/wechat/WechatApi): GET access_token?code= gives a token for the code's
		// account, GET userinfo?access_token= gives its unionid and the person's name as nickname.
		handlers.put("/wechat/sns/oauth2/access_token", new Handler() {
			public String answer(Request r) {
				for (String[] a : accounts) {
					if ("wechat".equals(a[0]) && a[1].equals(r.form("code"))) {
						return "{\"access_token\":\"at-" + a[1] + "\",\"openid\":\"open-" + a[4] + "\"}";
					}
				}
				return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
			}
		});
		handlers.put("/wechat/sns/userinfo", new Handler() {
			public String answer(Request r) {
				for (String[] a : accounts) {
					if ("wechat".equals(a[0]) && ("at-" + a[1]).equals(r.form("access_token"))) {
						return "{\"openid\":\"open-" + a[4] + "\",\"unionid\":\"" + a[4] + "\",\"nickname\":\"" + byId(a[3]).name + "\"}";
					}
				}
				return "{\"errcode\":40001,\"errmsg\":\"invalid access_token\"}";
			}
		});
		// Alipay gateway (entity/idp/resources/alipay/AlipayApi): form method alipay.system.oauth.token with a code gives
		// an auth token; alipay.user.info.share with it gives the account's real-name data (not certified without a person).
		handlers.put("/alipay/gateway.do", new Handler() {
			public String answer(Request r) {
				for (String[] a : accounts) {
					if ("alipay".equals(a[0]) && "alipay.system.oauth.token".equals(r.form("method")) && a[1].equals(r.form("code"))) {
						return "{\"alipay_system_oauth_token_response\":{\"access_token\":\"at-" + a[1] + "\",\"user_id\":\"" + a[4] + "\"}}";
					}
					if ("alipay".equals(a[0]) && "alipay.user.info.share".equals(r.form("method")) && ("at-" + a[1]).equals(r.form("auth_token"))) {
						Person p = a[3].isEmpty() ? null : byId(a[3]);
						return "{\"alipay_user_info_share_response\":{\"code\":\"10000\",\"user_id\":\"" + a[4] + "\",\"is_certified\":\""
								+ (p == null ? "F\"" : "T\",\"user_name\":\"" + p.name + "\",\"cert_no\":\"" + p.idNo + "\"") + "}}";
					}
				}
				return "{\"error_response\":{\"code\":\"40002\",\"msg\":\"invalid auth code\"}}";
			}
		});
		// eID (SDK stand-in com.eidlink.sdk.EidlinkService): JSON name, idNum, sn (the eID card), eidSign; result 00 with
		// detail 0000000 when the card is the person's, else 03 (0302001 another person, 0302004 unknown card).
		handlers.put("/eid/pkiRealName", new Handler() {
			public String answer(Request r) {
				for (String[] a : accounts) {
					if ("eid".equals(a[0]) && a[1].equals(r.json("sn"))) {
						Match m = match(r.json("name"), r.json("idNum"));
						boolean own = m == Match.MATCH && a[3].equalsIgnoreCase(r.json("idNum")) && !r.json("eidSign").isEmpty();
						return "{\"result\":\"" + (own ? "00\",\"resultDetail\":\"0000000" : "03\",\"resultDetail\":\"0302001") + "\"}";
					}
				}
				return "{\"result\":\"03\",\"resultDetail\":\"0302004\"}";
			}
		});
		// QQ Connect (SDK stand-in com.qq.connect): GET oauth2.0/me?access_token= gives the token's openid,
		// user/get_user_info?access_token=&openid= the nickname (the bound person's name).
		handlers.put("/qq/oauth2.0/me", new Handler() {
			public String answer(Request r) {
				for (String[] a : accounts) {
					if ("qq".equals(a[0]) && a[2].equals(r.form("access_token"))) {
						return "{\"client_id\":\"qq28\",\"openid\":\"" + a[4] + "\"}";
					}
				}
				return "{\"error\":100016,\"error_description\":\"access token check failed\"}";
			}
		});
		handlers.put("/qq/user/get_user_info", new Handler() {
			public String answer(Request r) {
				for (String[] a : accounts) {
					if ("qq".equals(a[0]) && a[2].equals(r.form("access_token")) && a[4].equals(r.form("openid"))) {
						return "{\"ret\":0,\"msg\":\"\",\"nickname\":\"" + byId(a[3]).name + "\"}";
					}
				}
				return "{\"ret\":100016,\"msg\":\"access token check failed\"}";
			}
		});
		// Eshimin (entity/idp/resources/eshimin/EshiminApi): POST v2/user/identity/<account>?access_token=<token> gives
		// the bound person when the token is the account's; one path per account.
		for (final String[] a : accounts) {
			if ("eshimin".equals(a[0])) {
				handlers.put("/eshimin/v2/user/identity/" + a[1], new Handler() {
					public String answer(Request r) {
						Person p = byId(a[3]);
						if (!a[2].equals(r.form("access_token"))) {
							return "{\"success\":false,\"errMsg\":\"invalid token\"}";
						}
						return "{\"success\":true,\"data\":{\"userName\":\"" + a[1] + "\",\"idcard\":\"" + p.idNo + "\",\"name\":\""
								+ p.name + "\",\"mobile\":\"" + p.mobile + "\"}}";
					}
				});
			}
		}
	}
}
