/*
 * Calls the open API face, photo, real-name, OCR and video controllers and checks success, verify,
 * error or message in each JSON answer. Most requests go through StandIn.call with form-style
 * parameter strings; the photos read from the stub files at class start are URL-encoded so they
 * can be concatenated into those strings. Some tests call IIDPAuthService directly or read
 * AUTH_LOG, AUTH_AUDIT_INFO and IDP_LOG_INFO through StandIn.jdbc. The multipart helper builds
 * unsigned multipart bodies for the OCR and video controllers. Several tests depend on the order
 * of their steps, since each call changes rows the next one reads.
 */
package com.garlator.controller.sp.openapi;

import static com.garlator.controller.sp.openapi.StandIn.call;
import static com.garlator.controller.sp.openapi.StandIn.error;
import static com.garlator.controller.sp.openapi.StandIn.message;
import static com.garlator.controller.sp.openapi.StandIn.open;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Base64;

import javax.servlet.http.HttpServlet;

import net.sf.json.JSONObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.garlator.controller.sp.openapi.idp.compare2photo.Compare2PhotoController;
import com.garlator.controller.sp.openapi.idp.compare2photo.Compare2photoAsynController;
import com.garlator.controller.sp.openapi.idp.face.FaceAppletController;
import com.garlator.controller.sp.openapi.idp.face.FaceAuditController;
import com.garlator.controller.sp.openapi.idp.compare2photo.CivilCompare2photoController;
import com.garlator.controller.sp.openapi.idp.face.FaceCompleteController;
import com.garlator.controller.sp.openapi.idp.face.FaceController;
import com.garlator.controller.sp.openapi.idp.face.FaceForeignController;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.controller.sp.openapi.idp.face.FaceFirstStepController;
import com.garlator.controller.sp.openapi.idp.face.FaceSecStepController;
import com.garlator.controller.sp.openapi.idp.face.FaceThreeEleController;
import com.garlator.controller.sp.openapi.idp.face.PictureCompressionController;
import com.garlator.controller.sp.openapi.idp.ocr.OCRIDPhotoController;
import com.garlator.controller.sp.openapi.idp.realname.RealNameController;

/**
 * Face, photo comparison, real-name photo, OCR and asynchronous comparison from the
 * signed HTTP request to the JSON answer, against the stand-in provider server (as OpenApiCoreTest).
 */
public class FaceCompareTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ClassPathXmlApplicationContext context;
	private static JdbcTemplate jdbc;

	/**
	 * Form fields shared by requests for this person; further fields are appended with '&'.
	 */
	private static final String ZHANG = "name=张三&id_card=110101199003070011";
	private static String zhangPhoto;
	private static String liPhoto;
	private static String zhangSecondPhoto;
	private static String smithPhoto;

	@BeforeClass
	public static void start() throws Exception {
		StandIn.start(tmp.getRoot());
		context = StandIn.context;
		jdbc = StandIn.jdbc;
		for (String line : Files.readAllLines(new File("stubs/provider-server/persons.txt").toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
			if (line.startsWith("张三|")) {
				// URL-encoded because Base64 may contain '+', '/' and '=', which would otherwise
				// be misread inside a parameter string.
				zhangPhoto = URLEncoder.encode(line.split("\\|")[4], "UTF-8");
			} else if (line.startsWith("李四|")) {
				liPhoto = URLEncoder.encode(line.split("\\|")[4], "UTF-8");
			} else if (line.startsWith("JOHN SMITH|")) {
				smithPhoto = URLEncoder.encode(line.split("\\|")[4], "UTF-8");
			}
		}
		zhangSecondPhoto = Files.readAllLines(new File("stubs/provider-server/faces.txt").toPath(), java.nio.charset.StandardCharsets.UTF_8).get(1).split("\\|")[1];
		zhangSecondPhoto = URLEncoder.encode(zhangSecondPhoto, "UTF-8");
	}

	@AfterClass
	public static void stop() throws Exception {
		StandIn.stop();
	}

	@Test
	public void faceOfAKnownPersonPassesWithTheirPhotoAndFailsWithAnothers() throws Exception {
		JSONObject pass = call(new FaceController(), "demoapp", ZHANG + "&transaction_id=face1&face_photo=" + zhangPhoto, true);
		assertEquals(true, pass.get("success"));
		assertEquals(1, pass.getInt("verify"));
		JSONObject fail = call(new FaceController(), "demoapp", ZHANG + "&transaction_id=face2&face_photo=" + liPhoto, true);
		assertEquals(2, fail.getInt("verify"));
		// The passing check logs a SIMILARITY of "95" for face1.
		assertEquals("95", jdbc.queryForObject("SELECT SIMILARITY FROM AUTH_LOG WHERE APP_BIZSN = 'face1'", String.class));
		assertEquals(1, call(new FaceThreeEleController(), "demoapp", ZHANG + "&transaction_id=face3&face_photo=" + zhangPhoto, true).getInt("verify"));
		JSONObject applet = call(new FaceAppletController(), "demoapp", ZHANG + "&mobile=13800000001&client_type=wechat&transaction_id=face4&face_photo=" + liPhoto, true);
		assertEquals(2, applet.getInt("verify"));
		// a source that confirms name and number but gives no photo does not pass the face check
		IDPAuthResultVO noPhoto = ((IIDPAuthService) context.getBean("iDPAuthService")).faceAuth("张三", "110101199003070011",
				URLDecoder.decode(zhangPhoto, "UTF-8"), null, 1, "face5", 1, new Integer[] { 42 }, null, 1);
		assertEquals(-305, noPhoto.getResult());
		assertEquals(100, noPhoto.getVerify());
	}

	@Test
	public void auditQueryAnswersTheStateTheOperatorGaveTheRecord() throws Exception {
		// Record 1101 first answers verify 3; each update changes what the next query sees, and
		// the test leaves AUDIT_STATUS at 2.
		assertEquals(3, call(new FaceAuditController(), "demoapp", "ownbizsn=FACE1101", true).getInt("verify"));
		jdbc.update("UPDATE AUTH_AUDIT_INFO SET AUDIT_STATUS = 3, UNAUDIT_REASON = ? WHERE AUDIT_ID = 1101", "{\"reason\":\"照片模糊\"}");
		JSONObject refused = call(new FaceAuditController(), "demoapp", "ownbizsn=FACE1101", true);
		assertEquals(2, refused.getInt("verify"));
		// msg is the reason text taken from the UNAUDIT_REASON JSON.
		assertEquals("照片模糊", refused.getString("msg"));
		jdbc.update("UPDATE AUTH_AUDIT_INFO SET AUDIT_STATUS = 2 WHERE AUDIT_ID = 1101");
		assertEquals(1, call(new FaceAuditController(), "demoapp", "ownbizsn=FACE1101", true).getInt("verify"));
	}

	@Test
	public void pictureCompressionAnswersTheReencodedPhoto() throws Exception {
		// Sent straight to service with camelCase parameters and no signature; the photo is
		// decoded because addParameter takes the raw value.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/openapi/idp/face/PictureCompressionController");
		request.addParameter("appId", "demoapp");
		request.addParameter("idCard", "110101199003070011");
		request.addParameter("facePhoto", URLDecoder.decode(zhangPhoto, "UTF-8"));
		request.addParameter("transactionId", "pc1");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new PictureCompressionController().service(request, response);
		JSONObject answer = JSONObject.fromObject(response.getContentAsString()).getJSONObject("biz_response");
		assertEquals(1, answer.getInt("verify"));
		// The answer's photo must decode from Base64 into an image ImageIO can read (non-null).
		assertEquals(true, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(answer.getString("photo")))) != null);
	}

	@Test
	public void secondStepComparesWithThePhotoOfTheFirstStepOfTheSameTransaction() throws Exception {
		// The first step stores nothing for comparison except under transaction two1.
		assertEquals(1, call(new FaceFirstStepController(), "demoapp", ZHANG + "&transaction_id=two1", true).getInt("verify"));
		// another picture of the same person (stubs/provider-server/faces.txt)
		JSONObject second = call(new FaceSecStepController(), "demoapp", ZHANG + "&transaction_id=two1&face_photo=" + zhangSecondPhoto, true);
		assertEquals(1, second.getInt("verify"));
		// two2 has no first step, so the second step answers SHECA.system_error.
		assertEquals("SHECA.system_error", error(call(new FaceSecStepController(), "demoapp", ZHANG + "&transaction_id=two2&face_photo=" + zhangPhoto, true)));
	}

	@Test
	public void twoPhotosOfOnePersonMatchAndOfTwoPersonsDont() throws Exception {
		// Shared prefix; the ID copy photo and transaction id are appended per call.
		String two = ZHANG + "&face_photo=" + zhangSecondPhoto + "&copyId_photo=";
		assertEquals(1, call(new Compare2PhotoController(), "demoapp", two + zhangPhoto + "&transaction_id=c2p1", true).getInt("verify"));
		assertEquals(2, call(new Compare2PhotoController(), "demoapp", two + liPhoto + "&transaction_id=c2p2", true).getInt("verify"));
		JSONObject realName = call(new RealNameController(), "demoapp", "id_card_photo=" + zhangPhoto + "&face_photo=" + zhangSecondPhoto + "&transaction_id=rn1", true);
		assertEquals(1, realName.getInt("verify"));
	}

	@Test
	public void foreignersFacePassesWithTheirPhotoAndFailsWithAnothers() throws Exception {
		// Foreign document fields with id_type=1.
		String smith = "name=JOHN SMITH&id_card=E12345678&id_type=1&transaction_id=";
		assertEquals(1, call(new FaceForeignController(), "demoapp", smith + "ff1&face_photo=" + smithPhoto, true).getInt("verify"));
		assertEquals(2, call(new FaceForeignController(), "demoapp", smith + "ff2&face_photo=" + zhangPhoto, true).getInt("verify"));
	}

	@Test
	public void civilTwoPhotosOfOnePersonMatchAndStoreTheCivilUserForTheCivilCheck() throws Exception {
		// the stored face photo is decoded after the value was cut at its first '=': a photo without Base64 padding
		String two = ZHANG + "&mobile=13800000001&user_gender=1&face_photo=" + zhangPhoto + "&copyId_photo=";
		// With the other person's copy the comparison answers 2.
		assertEquals(2, call(new CivilCompare2photoController(), "demoapp", two + liPhoto + "&transaction_id=cc2", true).getInt("verify"));
		IIDPAuthService service = (IIDPAuthService) context.getBean("iDPAuthService");
		// Before a matching comparison the civil check answers verify 3; after cc1 it answers 1,
		// and with a different name 2.
		assertEquals(3, service.civilAuth("张三", "110101199003070011", null, 1, "cv0", 1, null, null, null, null).getVerify());
		assertEquals(1, call(new CivilCompare2photoController(), "demoapp", two + zhangSecondPhoto + "&transaction_id=cc1", true).getInt("verify"));
		assertEquals(1, service.civilAuth("张三", "110101199003070011", null, 1, "cv1", 1, null, null, null, null).getVerify());
		assertEquals(2, service.civilAuth("张四", "110101199003070011", null, 1, "cv2", 1, null, null, null, null).getVerify());
	}

	@Test
	public void asynchronousComparisonResultArrivesThroughTheQueue() throws Exception {
		// end_date lies far ahead.
		String params = ZHANG + "&face_photo=" + zhangPhoto + "&end_date=2099-12-31&copyId_photo=";
		JSONObject same = call(new Compare2photoAsynController(), "demoapp", params + zhangSecondPhoto + "&transaction_id=asyn1", true);
		assertEquals(1, same.getInt("verify"));
		// The immediate answer for the other person isn't asserted; only the queued result is.
		JSONObject other = call(new Compare2photoAsynController(), "demoapp", params + liPhoto + "&transaction_id=asyn2", true);
		// The queued result is "0" for the same person and "2" for another.
		assertEquals("0", queued(same.getString("bizNo")));
		assertEquals("2", queued(other.getString("bizNo")));
	}

	/** The result code the queued comparison logged for a business number (waits for the listener). */
	private static String queued(String bizNo) throws Exception {
		String sql = "SELECT IDP_RETURN_CODE FROM IDP_LOG_INFO WHERE OWN_BIZSN = ? AND IDP_TYPE = 9";
		// Polls up to 100 times with 100 ms between tries, about ten seconds, until a type-9 row
		// appears; queryForObject then throws if there is still none.
		for (int i = 0; i < 100 && jdbc.queryForList(sql, String.class, bizNo).isEmpty(); i++) {
			Thread.sleep(100);
		}
		return jdbc.queryForObject(sql, String.class, bizNo);
	}

	@Test
	public void ocrReadsTheNameAndNumberOfTheTestCard() throws Exception {
		// A card image that OCR reads as a known name and number.
		byte[] card = Files.readAllBytes(new File("stubs/provider-server/ocr-card.jpg").toPath());
		JSONObject answer = ocr(card, "side=0");
		assertEquals(1, answer.getInt("verify"));
		assertEquals("李四", answer.getString("name"));
		assertEquals("310101198511200022", answer.getString("id"));
		// Three arbitrary bytes give verify 2.
		assertEquals(2, ocr(new byte[] { 1, 2, 3 }, "side=0").getInt("verify"));
	}

	@Test
	public void faultyRequestsAreRefused() throws Exception {
		assertEquals("参数错误，人脸照片数据不能为空", message(call(new FaceController(), "demoapp", ZHANG + "&transaction_id=bad1", true)));
		assertEquals("参数错误，芯片照片不能为空", message(call(new Compare2PhotoController(), "demoapp", ZHANG + "&face_photo=" + zhangPhoto + "&transaction_id=bad2", true)));
		// side=1 with an unknown transaction and an empty image both fail as invalid parameters.
		assertEquals("SHECA.openid_parameter_invalid", error(ocr(new byte[] { 1 }, "side=1&transaction_id=nosuch")));
		assertEquals("SHECA.openid_parameter_invalid", error(ocr(new byte[0], "side=0")));
	}

	@Test
	public void aPersonsOwnVideoPassesTheVideoCheckAndAnothersFails() throws Exception {
		byte[] card = Files.readAllBytes(new File("stubs/provider-server/ocr-card.jpg").toPath());
		// The OCR step and both video checks share transaction video1.
		assertEquals(1, ocr(card, "side=0&transaction_id=video1").getInt("verify"));
		String li = "name=李四&id_card=310101198511200022&transaction_id=video1";
		assertEquals(1, multipart(new FaceCompleteController(), li, "face_photo", video(liPhoto)).getInt("verify"));
		// a failed check answers only success false (the servlet puts no verify in it); its auth log has result 2
		assertEquals(false, multipart(new FaceCompleteController(), li, "face_photo", video(zhangPhoto)).get("success"));
		// The two video checks are logged as type 41 with results 1 then 2, in LOG_ID order.
		assertEquals(java.util.Arrays.asList(1, 2), jdbc.queryForList(
				"SELECT RESULT FROM AUTH_LOG WHERE APP_BIZSN = 'video1' AND AUTH_TYPE = 41 ORDER BY LOG_ID", Integer.class));
	}

	/** A recording whose frame is the photo: its JPEG bytes between the boxes of a motion-JPEG file. */
	private static byte[] video(String photo) throws Exception {
		// Each box starts with its length as four big-endian bytes: 16 for the ftyp box, 8 for the
		// free box, matching the bytes written.
		java.io.ByteArrayOutputStream video = new java.io.ByteArrayOutputStream();
		video.write(new byte[] { 0, 0, 0, 16, 'f', 't', 'y', 'p', 'm', 'j', 'p', '2', 0, 0, 0, 0 });
		// The photo is URL-decoded, then Base64-decoded with the MIME decoder to raw JPEG bytes.
		video.write(Base64.getMimeDecoder().decode(URLDecoder.decode(photo, "UTF-8")));
		video.write(new byte[] { 0, 0, 0, 8, 'f', 'r', 'e', 'e' });
		return video.toByteArray();
	}

	/** Posts a card image as OCRIDPhotoController reads it (multipart, field card_pic, not signed). */
	private static JSONObject ocr(byte[] image, String fields) throws Exception {
		return multipart(new OCRIDPhotoController(), fields, "card_pic", image);
	}

	/** Posts fields and a file as multipart, not signed (as OCRIDPhotoController and FaceCompleteController read them). */
	private static JSONObject multipart(HttpServlet servlet, String fields, String fileField, byte[] image) throws Exception {
		String boundary = "b0undary";
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		String text = "";
		// app_id, charset, channel and enc_type come before the caller's fields; each pair is
		// split on '=', so a value containing '=' is cut and an empty value makes kv[1] throw.
		for (String pair : ("app_id=demoapp&charset=UTF-8&channel=1&enc_type=2&" + fields).split("&")) {
			String[] kv = pair.split("=");
			text += "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[0] + "\"\r\n\r\n" + kv[1] + "\r\n";
		}
		// The file part declares application/octet-stream and is followed by the raw bytes, not
		// Base64.
		text += "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileField + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		body.write(text.getBytes("UTF-8"));
		body.write(image);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		// The same request path is used for both controllers; the servlet is called directly
		// through service.
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/openapi/idp/ocr/OCRIDPhotoController");
		request.setRemoteAddr("127.0.0.1");
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.addHeader("Origin", "http://127.0.0.1");
		request.setContent(body.toByteArray());
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		// The answer is parsed and handed to StandIn.open before it is returned.
		return open(JSONObject.fromObject(response.getContentAsString()));
	}

}
