// 替身（stand-in）：eID（eidlink）实名认证SDK，只含程序调用的成员；EidlinkService 把请求以JSON POST 到替身服务器。
// 服务地址：系统属性 eidlink.url（默认 http://127.0.0.1:8090/eid，即 IDP_INFO 中 eID 的地址），路径 /pkiRealName。
package com.eidlink.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eidlink.sdk.pojo.request.PKIRealNameParam;
import com.eidlink.sdk.pojo.result.CommonResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EidlinkService {

	public static CommonResult PKIRealName(PKIRealNameParam param) throws Exception {
		JSONObject json = new JSONObject();
		json.put("name", param.getRealName().getName());
		json.put("idNum", param.getRealName().getIdNum());
		json.put("issuer", param.getPkiParameters().getEidCert().getIssuer());
		json.put("issuerSn", param.getPkiParameters().getEidCert().getIssuerSn());
		json.put("sn", param.getPkiParameters().getEidCert().getSn());
		json.put("dataToSign", param.getPkiParameters().getDataToSign());
		json.put("eidSign", param.getPkiParameters().getEidSign());
		json.put("signAlg", String.valueOf(param.getPkiParameters().getEidSignAlgorithm()));
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("eidlink.url", "http://127.0.0.1:8090/eid") + "/pkiRealName").openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(json.toJSONString().getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		JSONObject answer = JSON.parseObject(new String(buf.toByteArray(), "UTF-8"));
		CommonResult result = new CommonResult();
		result.setResult(answer.getString("result"));
		result.setResultDetail(answer.getString("resultDetail"));
		return result;
	}
}
