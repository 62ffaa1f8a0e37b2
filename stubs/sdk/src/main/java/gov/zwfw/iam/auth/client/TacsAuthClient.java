package gov.zwfw.iam.auth.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import gov.zwfw.iam.auth.request.AuthRequest;
import gov.zwfw.iam.auth.response.AuthResult;
import gov.zwfw.iam.client.TacsHttpClient;
import gov.zwfw.iam.comm.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 替身（stand-in）：国办免签核验SDK的客户端。把请求以JSON POST到 Constants.ReqestUrl.AGENT_URL + "/immiCheck"
 * （替身服务器 stubs/provider-server），应答 {"code":..,"msg":..} 即结果。
 */
public class TacsAuthClient {

	private static final TacsAuthClient instance = new TacsAuthClient();

	public static TacsAuthClient getInstance() {
		return instance;
	}

	public AuthResult immiCheck(AuthRequest request) throws Exception {
		JSONObject json = (JSONObject) JSON.toJSON(request);
		json.put("accessId", TacsHttpClient.accessId);
		json.put("accessKey", TacsHttpClient.accessKey);
		HttpURLConnection conn = (HttpURLConnection) new URL(Constants.ReqestUrl.AGENT_URL + "/immiCheck").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(json.toJSONString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		in.close();
		return JSON.parseObject(new String(body.toByteArray(), "UTF-8"), AuthResult.class);
	}
}
