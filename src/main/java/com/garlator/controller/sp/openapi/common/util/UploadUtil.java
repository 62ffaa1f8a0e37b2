/*
 * Servlet that accepts a file over POST as Base64 text and stores it in a temp folder of the web
 * application. After ReturnMsgUtil.verifyRequest accepts the request, the filename and contents
 * values are read from the verified parameter string, the name is cut to its last path element and
 * checked against page-script extensions, and the decoded bytes are written under the real path's
 * temp folder. Success returns {"success":true} built through ReturnMsgUtil with the app cert;
 * decode or write failures return a system error.
 */
package com.garlator.controller.sp.openapi.common.util;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.FileUtil;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.webutil.HttpUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

import java.util.Base64;

/**
 * 	上传
 */
public class UploadUtil extends HttpServlet {

	private static Logger logger = Logger.getLogger(UploadUtil.class);

	/**
	 * Constructor of the object.
	 */
	public UploadUtil() {
		super();
	}

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * GET requests are ignored.
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
	}


	/**
	 * 上传文件，请求参数为 filename(文件名) 和 contents(Base64编码的文件内容)
	 */
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		logger.debug("enter into AlipayController.execute()...");
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		
		//日志
		String clientIp = HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		
		// Left empty, so verification here is not tied to a product code.
		String productCode = "";
		//验证请求参数
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request,clientIp,DictionaryConstant.AUTH_TYPE_REALNAME,productCode);
		if(!verify.isResult()){
			//验证失败
			ReturnMsgUtil.writeResponse(response, verify.getError());
			return;
		}
		
		//上传文件名字
		String fileName = "";
		//文件内容
		String contents = "";
		String data = verify.getParams();
		AppInfoVO appInfo = verify.getAppInfoVO();
		String cert = appInfo.getAppCert();
		
		try {
			// Each '&' piece is matched by prefix and only the text between the first and second
			// '=' is kept, e.g. filename=a.txt gives a.txt; an absent key leaves its value empty.
			String[] datas = data.split("&");
			for(int i=0;i<datas.length;i++){
				if(datas[i].startsWith("filename="))
					fileName = datas[i].split("=", -1)[1];
				if(datas[i].startsWith("contents="))
					contents = datas[i].split("=", -1)[1];
			}
			//只保留文件名，防止写出临时目录
			fileName = new File(fileName).getName();
			//临时目录在应用目录之内，不存容器会当作页面执行的文件
			if(fileName.toLowerCase().matches(".*\\.(jsp|jspf|jspx|xsp)")){
				String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid", "参数错误，文件类型不允许", null, null, 0);
				ReturnMsgUtil.writeResponse(response, error);
				return;
			}
			
			//获取临时文件路径
			String path = request.getSession().getServletContext().getRealPath("");
			if(path ==null||"".equals(path)){
				path = "/data/dyrz/backup/temp/";
			}
			// e.g. a real path of /app gives /app/temp/, to which the file name is appended.
			path = path+File.separator+"temp"+File.separator;
			File file = new File(path);
			//如果没有此目录，则创建目录
			if(!file.exists()){
				file.mkdirs();
			}
			String returnData = "";
			JSONObject object=new JSONObject();
			object.put("success", true);
			
			//将文件内容转换为字节组
			Base64.Decoder decoder = Base64.getMimeDecoder();
			byte[] bytes = decoder.decode(contents);
			//将文件内容写入临时路径下建立的文件里
			FileUtil.byteToFile(bytes, path+fileName);
			returnData = object.toString();
			String success = ReturnMsgUtil.getReturnMsg(true, "success", "success",
					returnData, cert,verify.getEncType());
			ReturnMsgUtil.writeResponse(response, success);
			return;
		} catch (IOException | IllegalArgumentException e) {
			logger.error("uploadutil", e);
			String error = ReturnMsgUtil.getReturnMsg(false,
					"SHECA.system_error", "系统错误", null, null,0);
			ReturnMsgUtil.writeResponse(response, error);
			return;
		}
	}
	
	
	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occure
	 */
	public void init(ServletConfig config) throws ServletException {
		
	}

	
	
}
