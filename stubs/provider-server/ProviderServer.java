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
		// Population library (entity/idp/resources/rkk): JSON SystemID, PersonName (Base64 of GBK), PersonID,
		// SignatureValue (not checked here). The old path answers the photo, or "n" when name and number do not
		// belong together; the new one Verify 01 match (with Photo), 02 mismatch (with the library's person), 03 unknown.
		handlers.put("/rkk", new Handler() {
			public String answer(Request r) throws Exception {
				String name = new String(Base64.getDecoder().decode(r.json("PersonName")), "GBK");
				Match m = match(name, r.json("PersonID"));
				return "{\"Photo\":\"" + (m == Match.MATCH ? byId(r.json("PersonID")).photo : "n") + "\"}";
			}
		});
		handlers.put("/rkk/new", new Handler() {
			public String answer(Request r) throws Exception {
				String name = new String(Base64.getDecoder().decode(r.json("PersonName")), "GBK");
				Match m = match(name, r.json("PersonID"));
				if (m == Match.NOT_FOUND) {
					return "{\"Verify\":\"03\"}";
				}
				Person p = byId(r.json("PersonID"));
				return "{\"Verify\":\"" + (m == Match.MATCH ? "01" : "02") + "\",\"PersonName\":\"" + p.name + "\",\"PersonID\":\""
						+ p.idNo + "\",\"Photo\":\"" + p.photo + "\"}";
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
		// answered unpaid (Result 1).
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
		registerBillAccounts();
		registerBoss();
		registerBackground();
		registerMobileBank();
		registerTencent();
		registerYoutu();
		registerFace();
		registerForeign();
		registerThirdParty();
		registerVideo();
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
		String result = "1";
		String ret = "未付费";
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

	/**
	 * CA BOSS (entity/sheca/boss/CABossServiceImpl, CONFIG_INFO 301): /WebService/GetTPAs lists the applications
	 * of boss.txt (app code|name|description) as TPA elements.
	 */
	static void registerBoss() {
		handlers.put("/boss/WebService/GetTPAs", new Handler() {
			public String answer(Request r) throws Exception {
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><ReturnCode>0</ReturnCode>"
						+ "<ReturnMessage>成功</ReturnMessage><TPAList>");
				for (String line : Files.readAllLines(new File(dir, "boss.txt").toPath(), StandardCharsets.UTF_8)) {
					String[] f = line.split("\\|", -1);
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						xml.append("<TPA><UID>").append(f[0]).append("</UID><Name>").append(f[1]).append("</Name><Description>")
								.append(f[2]).append("</Description></TPA>");
					}
				}
				return xml.append("</TPAList></Response>").toString();
			}
		});
	}

	/**
	 * Bill platform accounts (dev/analysis/accountutil): billing is not rebuilt, so each application code asked
	 * for has one account named after it (its number made from the code) with nothing in it and no account log.
	 */
	static void registerBillAccounts() {
		handlers.put("/bill/services/accountQuery", new Handler() {
			public String answer(Request r) throws Exception {
				Request inner = new Request();
				inner.body = URLDecoder.decode(r.form("AccountQueryRequest"), "UTF-8");
				StringBuilder ids = new StringBuilder(), names = new StringBuilder(), zeros = new StringBuilder();
				for (String code : inner.json("AppCodeList").split(",")) {
					if (code.trim().length() > 0) {
						String sep = ids.length() > 0 ? "," : "";
						ids.append(sep).append(Math.abs(code.trim().hashCode() % 1000000));
						names.append(sep).append(code.trim());
						zeros.append(sep).append("0");
					}
				}
				String body = "\"AccountQueryResponse\":{\"ACCOUNT_ID\":\"" + ids + "\",\"ACCOUNT_NAME\":\"" + names
						+ "\",\"AVAIL_AMOUNT\":\"" + zeros + "\",\"AFTER_CREDIT\":\"" + zeros + "\",\"AFTER_AMOUNT\":\"" + zeros + "\"}";
				return account(inner.json("BizSN"), body);
			}
		});
		handlers.put("/bill/services/accountDetail", new Handler() {
			public String answer(Request r) throws Exception {
				Request inner = new Request();
				inner.body = URLDecoder.decode(r.form("AccountDetailRequest"), "UTF-8");
				String body = "\"totalNum\":\"0\",\"AccountDetailResponse\":{\"type\":\"\",\"AVAIL_AMOUNT_CHANGE\":\"\","
						+ "\"AFTER_AMOUNT_CHANGE\":\"\",\"LOG_DESC\":\"\"}";
				return account(inner.json("BizSN"), body);
			}
		});
	}

	/** A signed account answer (Result 0) with the given JSON members. */
	static String account(String bizSN, String members) throws Exception {
		String sign = Base64.getEncoder().encodeToString(sign("Result=0&BizSN=" + bizSN));
		String answer = "{\"Result\":\"0\",\"Return\":\"成功\"," + members + ",\"SignatureAlgorithm\":\"SHA256withRSA\",\"SignatureValue\":\""
				+ sign + "\"}";
		return URLEncoder.encode(answer, "UTF-8");
	}
	// ---- background receivers: subsystem pushes, failed-auth notices, civil-user pushes ----

	/** What the background receivers got, one line each, in arrival order (GET /received lists them). */
	static final List<String> received = new ArrayList<String>();

	/**
	 * The receivers the program's queue and schedules post to. The stand-in subsystem (IDP 50,
	 * /subsystem/sub/sync/...) accepts the application codes listed in subsystems.txt; the failed-auth
	 * notice (an OAuth client's fail redirect URI, /app/failnotify) and the civil association push
	 * (CONFIG_INFO 802, /associate) are checked against the test persons.
	 */
	static void registerBackground() {
		final List<String> subsystemApps = new ArrayList<String>();
		try {
			for (String line : Files.readAllLines(new File(dir, "subsystems.txt").toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					subsystemApps.add(line.trim());
				}
			}
		} catch (Exception e) {
			System.out.println("no subsystems.txt: " + e);
		}
		Handler subsystem = new Handler() {
			public String answer(Request r) throws Exception {
				boolean known = subsystemApps.contains(r.form("app_id")) && !r.form("params").isEmpty() && !r.form("sign").isEmpty();
				if (known) {
					synchronized (received) {
						received.add(r.path + " " + r.form("app_id"));
					}
				}
				String biz = known ? "{\"success\":true}" : "{\"success\":false,\"msg\":\"unknown subsystem " + r.form("app_id") + "\"}";
				return "{\"encrypted\":true,\"biz_response\":\"" + URLEncoder.encode(biz, "UTF-8").replace("\"", "\\\"") + "\"}";
			}
		};
		handlers.put("/subsystem/sub/sync/authlog", subsystem);
		handlers.put("/subsystem/sub/sync/appinfo", subsystem);
		handlers.put("/app/failnotify", new Handler() {
			public String answer(Request r) throws Exception {
				Match m = match(r.form("name"), r.form("id_no"));
				synchronized (received) {
					received.add(r.path + " " + r.form("state") + " " + r.form("name") + " " + m);
				}
				return "{\"code\":\"0\",\"msg\":\"received\"}";
			}
		});
		// The application's return page of the browser flows (controller/sp/web, ReturnURL): keeps the signed answer
		// the page posts back (BizSN, Result, the person checked against the test persons); /received lists it.
		handlers.put("/app/return", new Handler() {
			public String answer(Request r) throws Exception {
				String line = r.path + " " + r.form("BizSN") + " " + r.form("Result") + " " + r.form("PersonName") + " "
						+ match(r.form("PersonName"), r.form("PersonID"));
				synchronized (received) {
					received.add(line);
				}
				return line;
			}
		});
		handlers.put("/associate", new Handler() {
			public String answer(Request r) throws Exception {
				Person guardian = byId(r.json("guardianIdCard"));
				synchronized (received) {
					received.add(r.path + " " + r.json("guardianIdCard") + " " + r.json("wardIdcard"));
				}
				return guardian != null ? "{\"code\":200,\"msg\":\"添加成功\"}" : "{\"code\":404,\"msg\":\"监护人不存在\"}";
			}
		});
		handlers.put("/received", new Handler() {
			public String answer(Request r) throws Exception {
				synchronized (received) {
					return String.join("\n", received);
				}
			}
		});
	}

	// ---- mobile and bank card ----

	/** Whether the mobile (and the card, where given) belong to the person the name and number name. */
	static Match mobileBank(Request r, String mobile, String card) {
		Match m = match(r.form("name"), r.form("idCard"));
		if (m == Match.MATCH && ((mobile != null && !byId(r.form("idCard")).mobile.equals(mobile))
				|| (card != null && !byId(r.form("idCard")).bankCard.equals(card)))) {
			m = Match.NAME_MISMATCH;
		}
		return m;
	}

	/** The mobile and bank card providers' answer: code 0 match, 1 mismatch, 2 not found. */
	static String threeElements(Match m) {
		String code = m == Match.MATCH ? "0" : m == Match.NAME_MISMATCH ? "1" : "2";
		String msg = m == Match.MATCH ? "一致" : m == Match.NAME_MISMATCH ? "不一致" : "库中无此人";
		return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
	}

	/** The last SMS sent to each mobile. */
	static final Map<String, String> smsSent = new java.util.concurrent.ConcurrentHashMap<String, String>();

	static void registerMobileBank() {
		// cpcs, chinaums, chinadatapay, unicom, telecom (entity/idp/resources/<provider>): form name, idCard, mobile.
		Handler mobile = new Handler() {
			public String answer(Request r) {
				return threeElements(mobileBank(r, r.form("mobile"), null));
			}
		};
		for (String provider : new String[] { "cpcs", "chinaums", "chinadatapay", "unicom", "telecom" }) {
			handlers.put("/" + provider + "/mobile", mobile);
		}
		// cpcs and chinaums bank card: form name, idCard, cardNo and, when not empty, mobile.
		Handler bank = new Handler() {
			public String answer(Request r) {
				return threeElements(mobileBank(r, r.form("mobile").isEmpty() ? null : r.form("mobile"), r.form("cardNo")));
			}
		};
		handlers.put("/cpcs/bankcard", bank);
		handlers.put("/chinaums/bankcard", bank);
		// LongZe mobile main, backup, second (LongZeMobile*Api): data.data 1 match, 0 mismatch, 2 not found.
		Handler longZeMobile = new Handler() {
			public String answer(Request r) {
				Match m = mobileBank(r, r.form("phoneNum"), null);
				String data = m == Match.MATCH ? "1" : m == Match.NAME_MISMATCH ? "0" : "2";
				return "{\"status\":0,\"msg\":\"success\",\"data\":{\"data\":" + data + ",\"msg\":\"" + (m == Match.MATCH ? "一致" : "不一致") + "\"}}";
			}
		};
		handlers.put("/longze/mobile/main", longZeMobile);
		handlers.put("/longze/mobile/backup", longZeMobile);
		handlers.put("/longze/mobile/second", longZeMobile);
		// LongZe review (LongZeMobileReviewApi): checkResult 01 the person, 02 not the person, 00 no record.
		handlers.put("/longze/mobile/review", new Handler() {
			public String answer(Request r) {
				Match m = mobileBank(r, r.form("phoneNum"), null);
				String check = m == Match.MATCH ? "01" : m == Match.NAME_MISMATCH ? "02" : "00";
				return "{\"status\":0,\"msg\":\"success\",\"data\":{\"code\":\"000000\",\"checkResult\":\"" + check + "\"}}";
			}
		});
		// LongZe current (LongZeCurrentApi posts to its URL as is): msg holds result 1 match, 0 mismatch.
		handlers.put("/longze/current", new Handler() {
			public String answer(Request r) {
				return longZe(mobileBank(r, r.form("phoneNum"), null), "");
			}
		});
		// SMS gateway (entity/sheca/sms/SendSmsInterfaceNewImpl): form mobile, content; code 0 sent, 1 not a mobile
		// number. /sms/last?mobile= shows the last message sent to a mobile (the code a person would read).
		handlers.put("/sms/send", new Handler() {
			public String answer(Request r) {
				if (!r.form("mobile").matches("1\\d{10}")) {
					return "{\"code\":\"1\",\"msg\":\"号码无效\"}";
				}
				smsSent.put(r.form("mobile"), r.form("content"));
				return "{\"code\":\"0\",\"msg\":\"已发送\"}";
			}
		});
		handlers.put("/sms/last", new Handler() {
			public String answer(Request r) {
				String content = smsSent.get(r.form("mobile"));
				return "{\"mobile\":\"" + r.form("mobile") + "\",\"content\":" + (content == null ? "null" : "\"" + content + "\"") + "}";
			}
		});
		// An application's audit-apply callback URL (entity/sheca/apply/CallBackThread posts BizSN, CheckResult,
		// CheckInfo, PersonName, PersonID and the signature as a form): kept per BizSN and acknowledged with the
		// BizSN received (Result 0), or Result 1 when BizSN is missing. /apply/callback/last?BizSN= shows it.
		handlers.put("/apply/callback", new Handler() {
			public String answer(Request r) {
				if (r.form("BizSN").isEmpty()) {
					return "{\"Result\":1,\"Return\":\"BizSN为空\",\"BizSN\":\"\"}";
				}
				callbacks.put(r.form("BizSN"), r.body);
				return "{\"Result\":0,\"Return\":\"已收到\",\"BizSN\":\"" + r.form("BizSN") + "\"}";
			}
		});
		handlers.put("/apply/callback/last", new Handler() {
			public String answer(Request r) {
				String form = callbacks.get(r.form("BizSN"));
				return "{\"BizSN\":\"" + r.form("BizSN") + "\",\"callback\":" + (form == null ? "null" : "\"" + form + "\"") + "}";
			}
		});
	}

	/** The last audit-apply callback received for each BizSN (its form body). */
	static final Map<String, String> callbacks = new java.util.concurrent.ConcurrentHashMap<String, String>();

	// ---- Tencent Cloud face verification ----

	/** Biz tokens and face-id tokens issued here: token -> {name, ID number, rule id}. */
	static final Map<String, String[]> tencentTokens = new java.util.concurrent.ConcurrentHashMap<String, String[]>();

	/**
	 * tencentcloud-sdk-java (faceid v20180301) posts JSON to the endpoint's root; IDP_INFO 53/60 point at
	 * /tencentcloud. The action is told by the body: DetectAuth (RuleId, Name, IdCard) issues a biz token
	 * bound to the named person, GetDetectInfo (BizToken) answers that person's result with the person's
	 * photo as best frame; GetFaceIdToken (CompareLib) and GetFaceIdResult (FaceIdToken) do the same for
	 * the SDK flow. A token never issued gets the SDK's error reply.
	 */
	static void registerTencent() {
		handlers.put("/tencentcloud", new Handler() {
			public String answer(Request r) throws Exception {
				String requestId = java.util.UUID.randomUUID().toString();
				if (r.body.contains("\"BizToken\"")) {
					String[] t = tencentTokens.get(r.json("BizToken"));
					if (t == null || !t[2].equals(r.json("RuleId"))) {
						return tencentError("InvalidParameterValue.BizTokenIllegal", "BizToken不合法", requestId);
					}
					Person p = byId(t[1]);
					String text = "{\"Text\":" + tencentText(t, r.json("Extra")) + ",\"BestFrame\":{\"BestFrame\":\""
							+ (p == null ? "" : p.photo) + "\"}}";
					return "{\"Response\":{\"DetectInfo\":\"" + text.replace("\"", "\\\"") + "\",\"RequestId\":\"" + requestId + "\"}}";
				} else if (r.body.contains("\"FaceIdToken\"")) {
					String[] t = tencentTokens.get(r.json("FaceIdToken"));
					if (t == null) {
						return tencentError("InvalidParameterValue.FaceIdTokenIllegal", "FaceIdToken不合法", requestId);
					}
					Match m = match(t[0], t[1]);
					Person p = byId(t[1]);
					return "{\"Response\":{\"IdCard\":\"" + t[1] + "\",\"Name\":\"" + t[0] + "\",\"Result\":\""
							+ (m == Match.MATCH ? "0" : m == Match.NAME_MISMATCH ? "-1" : "-2") + "\",\"Description\":\""
							+ tencentDesc(m) + "\",\"Similarity\":" + (m == Match.MATCH ? 95 : 0) + ",\"BestFrameBase64\":\""
							+ (m == Match.MATCH ? p.photo : "") + "\",\"Extra\":\"" + r.json("Extra") + "\",\"RequestId\":\""
							+ requestId + "\"}}";
				} else if (r.body.contains("\"CompareLib\"")) {
					String token = java.util.UUID.randomUUID().toString();
					tencentTokens.put(token, new String[] { r.json("Name"), r.json("IdCard"), "" });
					return "{\"Response\":{\"FaceIdToken\":\"" + token + "\",\"RequestId\":\"" + requestId + "\"}}";
				} else if (r.body.contains("\"RuleId\"")) {
					if (r.json("RuleId").isEmpty()) {
						return tencentError("InvalidParameterValue.RuleIdNotExist", "RuleId不存在", requestId);
					}
					String token = java.util.UUID.randomUUID().toString();
					tencentTokens.put(token, new String[] { r.json("Name"), r.json("IdCard"), r.json("RuleId") });
					return "{\"Response\":{\"Url\":\"http://127.0.0.1/tencentcloud/h5?token=" + token + "\",\"BizToken\":\""
							+ token + "\",\"RequestId\":\"" + requestId + "\"}}";
				}
				return tencentError("InvalidAction", "不支持的请求", requestId);
			}
		});
	}

	static String tencentText(String[] t, String extra) {
		Match m = match(t[0], t[1]);
		int errCode = m == Match.MATCH ? 0 : m == Match.NAME_MISMATCH ? -1 : -2;
		return "{\"ErrCode\":" + errCode + ",\"ErrMsg\":\"" + tencentDesc(m) + "\",\"IdCard\":\"" + t[1] + "\",\"Name\":\""
				+ t[0] + "\",\"LiveStatus\":\"0\",\"LiveMsg\":\"成功\",\"Comparestatus\":\"" + errCode
				+ "\",\"Comparemsg\":\"" + tencentDesc(m) + "\",\"Sim\":\"" + (m == Match.MATCH ? "95.00" : "0.00")
				+ "\",\"Extra\":\"" + extra + "\"}";
	}

	static String tencentDesc(Match m) {
		return m == Match.MATCH ? "成功" : m == Match.NAME_MISMATCH ? "姓名和身份证号不一致" : "库中无此号";
	}

	static String tencentError(String code, String message, String requestId) {
		return "{\"Response\":{\"Error\":{\"Code\":\"" + code + "\",\"Message\":\"" + message + "\"},\"RequestId\":\""
				+ requestId + "\"}}";
	}

	// ---- Youtu ----

	/**
	 * Youtu H5 result (entity/idp/resources/youtu/YoutuEntity.getDetectInfo): form token={..}, appid, sig. The sig
	 * must be the SHA-1 of the sorted token, appid and "authkey"; the token must be one of youtu.txt, whose person
	 * and compare result are answered AES-encrypted with the app's result key.
	 */
	static void registerYoutu() {
		handlers.put("/youtu/getdetectinfo.php", new Handler() {
			public String answer(Request r) throws Exception {
				Map<String, String> keys = new LinkedHashMap<String, String>();
				Map<String, String[]> tokens = new LinkedHashMap<String, String[]>();
				for (String line : Files.readAllLines(new File(dir, "youtu.txt").toPath(), StandardCharsets.UTF_8)) {
					String[] f = line.split("\\|");
					if (f[0].equals("app")) {
						keys.put(f[1], f[2]);
					} else if (f[0].equals("token")) {
						tokens.put(f[1], f);
					}
				}
				String token = r.form("token").replace("{", "").replace("}", "");
				String appid = r.form("appid");
				String[] sorted = { token, appid, "authkey" };
				java.util.Arrays.sort(sorted);
				String sig = String.format("%040X", new java.math.BigInteger(1,
						java.security.MessageDigest.getInstance("SHA-1").digest(String.join("", sorted).getBytes(StandardCharsets.UTF_8))));
				if (!keys.containsKey(appid) || !sig.equals(r.form("sig"))) {
					return "{\"errorcode\":-1,\"errormsg\":\"签名错误\",\"data\":\"\"}";
				}
				String[] t = tokens.get(token);
				Person p = t == null ? null : byId(t[2]);
				if (p == null) {
					return "{\"errorcode\":-2,\"errormsg\":\"token无效\",\"data\":\"\"}";
				}
				boolean same = "0".equals(t[3]);
				String info = "{\"ID\":\"" + p.idNo + "\",\"name\":\"" + p.name + "\",\"phone\":\"" + p.mobile
						+ "\",\"livestatus\":0,\"livemsg\":\"OK\",\"comparestatus\":" + (same ? 0 : -1)
						+ ",\"comparemsg\":\"" + (same ? "OK" : "比对不一致") + "\",\"sim\":\"" + (same ? 95 : 30)
						+ "\",\"yt_errorcode\":0,\"yt_errormsg\":\"OK\",\"videopic1\":\"" + (same ? p.photo : "") + "\"}";
				javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(keys.get(appid).getBytes(StandardCharsets.UTF_8), "AES"));
				return "{\"errorcode\":0,\"errormsg\":\"OK\",\"data\":\""
						+ Base64.getEncoder().encodeToString(cipher.doFinal(info.getBytes(StandardCharsets.UTF_8))) + "\"}";
			}
		});
		// Youtu face comparison (entity/face/youtu/YoutuCompareEntity): form appid, token, image1, image2 (URL-encoded);
		// 95 for the same picture, 30 otherwise.
		handlers.put("/youtu/compare", new Handler() {
			public String answer(Request r) throws Exception {
				if (r.form("image1").isEmpty() || r.form("image2").isEmpty()) {
					return "{\"errorcode\":-1,\"errormsg\":\"缺少照片\"}";
				}
				return "{\"errorcode\":0,\"errormsg\":\"OK\",\"similarity\":" + (r.form("image1").equals(r.form("image2")) ? 95 : 30) + "}";
			}
		});
		// Youtu anti-fake (entity/idp/resources/youtu/newapi/YoutuAntiFakeApi, Tencent Cloud AntiFakesVideo, IDP 66): a
		// video that is a test person's own recording (here: their photo) is real, anything else fake with itself as frame.
		handlers.put("/tencent", new Handler() {
			public String answer(Request r) throws Exception {
				String video = r.json("VideoBase64");
				boolean real = false;
				for (Person p : persons) {
					real |= p.photo.equals(video);
				}
				return "{\"Response\":{\"Result\":" + (real ? "0,\"Description\":\"真实视频\",\"FakeFrames\":[]" : "-1,\"Description\":\"伪造视频\",\"FakeFrames\":[\"" + video + "\"]")
						+ ",\"RequestId\":\"" + java.util.UUID.randomUUID() + "\"}}";
			}
		});
	}

	// ---- face comparison and OCR ----

	/** Extra photos (faces.txt: ID number|photo) and OCR card images (ocr.txt: name|ID number|image), beside persons.txt. */
	static final List<String[]> faces = new ArrayList<String[]>();
	static final List<String[]> cards = new ArrayList<String[]>();

	/** A Base64 picture without white space and padding, so that two texts of the same bytes compare equal. */
	static String picture(String photo) {
		return photo == null ? "" : photo.replaceAll("\\s", "").replaceAll("=+$", "");
	}

	/** Whose photo this is: the ID number of the person whose stored photo or extra photo it is, else null. */
	static String owner(String photo) {
		String p = picture(photo);
		for (Person person : persons) {
			if (picture(person.photo).equals(p)) {
				return person.idNo;
			}
		}
		for (String[] f : faces) {
			if (picture(f[1]).equals(p)) {
				return f[0];
			}
		}
		return null;
	}

	/** Similarity of two photos: 95 for the same picture or two pictures of one person, 30 otherwise. */
	static int similarity(String photo1, String photo2) {
		String a = picture(photo1);
		String b = picture(photo2);
		if (a.isEmpty() || b.isEmpty()) {
			return 0;
		}
		String o = owner(a);
		return a.equals(b) || (o != null && o.equals(owner(b))) ? 95 : 30;
	}

	static List<String[]> side(String file, int fields) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		File f = new File(dir, file);
		if (f.isFile()) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					rows.add(line.split("\\|", fields));
				}
			}
		}
		return rows;
	}

	static void registerFace() {
		try {
			faces.addAll(side("faces.txt", 2));
			cards.addAll(side("ocr.txt", 3));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Face proxy (entity/face/junyu/FaceProxyInterfaceImpl): form BizSN, PersonName, PersonID, IDPhoto,
		// FacePhoto (or Photo1, Photo2); Result 0 with the Similarity of the two photos.
		handlers.put("/junyu/FaceRecognitionEx", new Handler() {
			public String answer(Request r) {
				return faceProxy(r, similarity(r.form("IDPhoto"), r.form("FacePhoto")));
			}
		});
		handlers.put("/junyu/Compare2Photo", new Handler() {
			public String answer(Request r) {
				return faceProxy(r, similarity(r.form("Photo1"), r.form("Photo2")));
			}
		});
		// Junyu cloud OCR (entity/idp/resources/junyu/JunyuOcrCloudApi): form image (Base64); the name and number
		// the card image of ocr.txt was made for, code 0; an unknown image code 1.
		handlers.put("/junyu/ocr", new Handler() {
			public String answer(Request r) {
				for (String[] card : cards) {
					if (picture(card[2]).equals(picture(r.form("image")))) {
						return "{\"code\":0,\"info\":\"识别成功\",\"data\":{\"name\":\"" + card[0] + "\",\"id_number\":\"" + card[1] + "\"}}";
					}
				}
				return "{\"code\":1,\"info\":\"无法识别证件\"}";
			}
		});
	}

	static String faceProxy(Request r, int similarity) {
		return "{\"Result\":\"0\",\"Return\":\"比对完成\",\"BizSN\":\"" + r.form("BizSN") + "\",\"PersonName\":\""
				+ r.form("PersonName") + "\",\"PersonID\":\"" + r.form("PersonID") + "\",\"Similarity\":\"" + similarity
				+ "\",\"SignatureAlgorithm\":\"\",\"SignatureValue\":\"\"}";
	}

	// ---- foreigners' documents (foreigners.txt: name|document number|nation|valid from|valid until
	// [|Chinese name|Shanghai B permit check number]) ----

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
		// GreenCard (entity/idp/resources/GreenCard): form lkhm (document number), code 0 found with the holder in
		// data (ywm given name, ywx surname, gjdq nation, zwxm Chinese name: none in the file), 2 unknown;
		// ForeignersPermitB: form checkNum (the permit's check number) and idNo, code 0 match with the holder in data
		// (englishname, gj_cn nation, chinesename, checknum), 1 another check number, 2 unknown (or no B permit).
		handlers.put("/greencard/find", new Handler() {
			public String answer(Request r) {
				for (String[] f : foreigners) {
					if (f[1].equalsIgnoreCase(r.form("lkhm"))) {
						int space = f[0].lastIndexOf(' ');
						return "{\"code\":\"0\",\"data\":[{\"ywm\":\"" + f[0].substring(0, Math.max(space, 0)) + "\",\"ywx\":\""
								+ f[0].substring(space + 1) + "\",\"gjdq\":\"" + f[2] + "\",\"zwxm\":\"\"}]}";
					}
				}
				return "{\"code\":\"2\"}";
			}
		});
		handlers.put("/foreignerspermitb/check", new Handler() {
			public String answer(Request r) {
				for (String[] f : foreigners) {
					if (f.length > 6 && f[1].equalsIgnoreCase(r.form("idNo"))) {
						return f[6].equalsIgnoreCase(r.form("checkNum")) ? "{\"code\":\"0\",\"data\":[{\"englishname\":\"" + f[0]
								+ "\",\"gj_cn\":\"" + f[2] + "\",\"chinesename\":\"" + f[5] + "\",\"checknum\":\"" + f[6] + "\"}]}" : "{\"code\":\"1\"}";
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

	// ---- third-party accounts (accounts.txt: provider|account or code|token|ID number|provider's user id) ----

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

	// ---- Junyu video parsing (entity/face/junyu/VideoParseInterfaceImpl, IDP 45) and the newer Junyu
	// comparison (entity/idp/resources/junyu/newapi/JunyuCompareSecondApi, IDP 58) ----

	/**
	 * The face frame of a "video" (Base64): the first JPEG picture in its bytes, from its start marker to its end
	 * marker, as a motion-JPEG recording holds its frames; null when the bytes hold none.
	 */
	static String frame(String video) {
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(video.trim());
		} catch (Exception e) {
			return null;
		}
		for (int s = 0; s + 3 < b.length; s++) {
			if ((b[s] & 0xff) != 0xff || (b[s + 1] & 0xff) != 0xd8 || (b[s + 2] & 0xff) != 0xff) {
				continue;
			}
			int i = s + 2;
			// marker segments up to the start of scan, each with its length
			while (i + 3 < b.length && (b[i] & 0xff) == 0xff && (b[i + 1] & 0xff) != 0xda) {
				i += 2 + (((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff));
			}
			// the scan data, up to the end marker (0xff 0xd9)
			for (; i + 1 < b.length; i++) {
				if ((b[i] & 0xff) == 0xff && (b[i + 1] & 0xff) == 0xd9) {
					return Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(b, s, i + 2));
				}
			}
		}
		return null;
	}

	/** Whose card an ID card image of ocr.txt is (its ID number), else null. */
	static String cardOwner(String image) {
		for (String[] card : cards) {
			if (picture(card[2]).equals(picture(image))) {
				return card[1];
			}
		}
		return null;
	}

	static String videoAnswer(String frame, int similarity) {
		return "{\"code\":0,\"info\":\"解析成功\",\"sys_req_sn\":\"" + java.util.UUID.randomUUID() + "\",\"operation_time\":\""
				+ new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())
				+ "\",\"data\":{\"video_photo\":\"" + frame + "\",\"similarity\":[" + similarity + "]}}";
	}

	static void registerVideo() {
		// form license_code, id_photo (the ID card's front image or an ID photo), video, sign: the video's frame compared
		// with the ID photo (95 when both are of one person: a person's photos, or their card image of ocr.txt); code 1 no frame.
		handlers.put("/junyu/video/complete", new Handler() {
			public String answer(Request r) {
				String frame = frame(r.form("video"));
				if (frame == null) {
					return "{\"code\":1,\"info\":\"视频中未取到人脸\"}";
				}
				String idPhoto = r.form("id_photo");
				String card = cardOwner(idPhoto);
				String owner = owner(frame);
				int similarity = card != null ? (card.equals(owner) ? 95 : 30) : similarity(frame, idPhoto);
				return videoAnswer(frame, similarity);
			}
		});
		// form license_code, name, cert_id, video, sign: the video's frame compared with the person of persons.txt.
		handlers.put("/junyu/video/cloud", new Handler() {
			public String answer(Request r) {
				Match m = match(r.form("name"), r.form("cert_id"));
				if (m != Match.MATCH) {
					return m == Match.NAME_MISMATCH ? "{\"code\":1001,\"info\":\"姓名与身份证号不一致\"}" : "{\"code\":1002,\"info\":\"库中无此号\"}";
				}
				String frame = frame(r.form("video"));
				if (frame == null) {
					return "{\"code\":1,\"info\":\"视频中未取到人脸\"}";
				}
				return videoAnswer(frame, similarity(byId(r.form("cert_id")).photo, frame));
			}
		});
		// JYWebservice type 22 (the newer comparison): as type 21, answered in the newer format (similarity as an array).
		final Handler jyWebservice = handlers.get("/junyu/JYWebservice");
		handlers.put("/junyu/JYWebservice", new Handler() {
			public String answer(Request r) throws Exception {
				Request head = new Request();
				head.body = r.form("strHeadIn");
				if (!"22".equals(head.json("type"))) {
					return jyWebservice.answer(r);
				}
				Request param = new Request();
				param.body = r.form("strParamIn");
				Match m = match(param.json("name"), param.json("cert_id"));
				if (m != Match.MATCH) {
					return m == Match.NAME_MISMATCH ? "{\"code\":1001,\"info\":\"姓名与身份证号不一致\"}" : "{\"code\":1002,\"info\":\"库中无此号\"}";
				}
				return "{\"code\":0,\"info\":\"比对完成\",\"sys_req_sn\":\"" + java.util.UUID.randomUUID() + "\",\"data\":{\"similarity\":["
						+ similarity(byId(param.json("cert_id")).photo, param.json("photo")) + "]}}";
			}
		});
	}
}
