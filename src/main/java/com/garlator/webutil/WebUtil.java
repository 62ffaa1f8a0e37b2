/*
 * Servlet and Struts helpers: looking up a dictionary name by its value code, rebuilding a
 * request's query string without chosen parameters, streaming a file as a download attachment, and
 * writing text to the current Struts response. encodeParam supplies the UTF-8 URL encoding used
 * for query parameters and download file names.
 */
package com.garlator.webutil;

import com.garlator.vo.infovo.DictInfoVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class WebUtil {
	private static Logger logger = Logger.getLogger(WebUtil.class);

	/**
	 * Form-encodes a value, turning spaces into '+'. UTF-8 is always supported, so the checked
	 * exception is rethrown as unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	/** 
	 *  取得字典列表中 value值等于key的条目的 name值
	 *  
	 * @param list 字典列表
	 * @param key 要查找的字典条目的代码
	 * @return name值 如果未找到返回null，已找到则遍历循环终止
	 * 
	 */
	public static String locateValueOfkey(List<DictInfoVO> list,int key) throws IllegalArgumentException{
		logger.debug("now enter WebUtil locateValueOfkey  method!");
		// Negative codes are rejected. The int is compared as its decimal string, so 7 matches "7"
		// but not "07".
		if(list==null||key<0){
			throw new IllegalArgumentException("输入参数不合法");
		}
		logger.debug("parameter key = "+key+"parameter list' lenght  = "+list.size());
	     Iterator<DictInfoVO> iterator=list.iterator();         
	     while(iterator.hasNext()){
	    	DictInfoVO item= iterator.next();
	    	 // The first matching entry wins; null means no entry matched.
	    	 if(item.getValue().equals(key+"")){//找到条目后结束循环
	    		 return item.getName();
	    	}
	     }
		 return null;
	}
	 
	/** 
	 * 取得字典列表中 value值等于key的条目的 name值
	 *  
	 *  @param  list 字典列表
	 *  @param  key 要查找的字典条目的代码
	 *  @return name值 如果未找到返回null，已找到则遍历循环终止
 	 */
	public static String locateValueOfkey(List<DictInfoVO> list,String key)  throws IllegalArgumentException {
		logger.debug("now enter WebUtil locateValueOfkey  method!");
		// An empty key is rejected the same way as a null list.
		if(list==null||key.isEmpty()){
			throw new IllegalArgumentException("输入参数不合法");
		}
		logger.debug("parameter key = "+key+"parameter list' lenght  = "+list.size());
	     Iterator<DictInfoVO> iterator=list.iterator();         
	     while(iterator.hasNext()){
	    	DictInfoVO item= iterator.next();
	    	 if(item.getValue().equals(key)){//找到条目后结束循环
	    		 return item.getName(); 
	    	}
	     }
		 return null;
	}
	 

	/**
	 * 由request中的参数拼出Url，参数名 参数值 用&连接起来，并剔除指定的参数
	 * 
	 * @param delParmaList
	 *            需要从request 剔除的参数 放入集合 多个参数 从集合中取得与之匹配
	 * @param request
	 *            请求对象，包含参数名 参数值
	 * @return 以 Servlet 路径开头的Url
	 */
	public static String getUrl(List<String> delParmaList, HttpServletRequest request) {
		logger.debug("Now enter into  WebUtil getUrl  method!");
		// Every request parameter name is visited; getParameter gives only the first value of a
		// repeated parameter.
		Enumeration<?> param = request.getParameterNames();
		StringBuffer urlBuffer = new StringBuffer();
		boolean isDel = false;
		while (param.hasMoreElements()) {
			isDel = false;// clear isDel
			String paramName = param.nextElement().toString();
			// A null or empty exclusion list keeps every parameter; names must match exactly,
			// including case.
			if (!(delParmaList == null || delParmaList.isEmpty())) { // 判断 需要剔除的参数列表有内容
				for (int i = 0; i < delParmaList.size(); i++) {
					String delParam = delParmaList.get(i);
					if (delParam.equals(paramName)) {// 找到需要剔除的 参数名
						isDel = true;
						break;
					}
				}
			}
			if (!isDel) { // 不需要剔除的参数放入Url
				// Each kept pair ends in '&', with its value trimmed. For example, servlet path
				// "/a.action", parameters x=1 and y=2, and y excluded give "/a.action?x=1&".
				urlBuffer.append(encodeParam(paramName)).append("=")
						.append(encodeParam(request.getParameter(paramName).trim()))
						.append("&");
			}
		}
		// 开头 要进行action 跟着
		urlBuffer.insert(
				0,
				new StringBuilder(String.valueOf(request.getServletPath()
						.toString())).append("?").toString());
		return urlBuffer.toString();
	}
	/**
     * 通过输入流下载文件
     *
     * @param response
     *            servlet响应对象
     * @param sourceFile
     *            待下载文件
     * @return true，下载成功
     * @throws IOException
     */
	public static boolean downloadFileByInputStream(
			HttpServletResponse response,File sourceFile) throws IOException {

		// A null file is answered with status 405 and false.
		if (sourceFile == null) {
			response.sendError(405, "File cannot found!");
			return false;
		}
		response.setContentType("application/x-msdownload"); // 设置文件的属性
		// URLEncoder writes spaces as '+', so they are changed to %20: "my file.txt" becomes
		// "my%20file.txt". The same value fills both filename and filename*.
		String encodedName = encodeParam(sourceFile.getName()).replace("+", "%20");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + encodedName + "\"; filename*=UTF-8''" + encodedName);// 设置文件下载时候的提示
		InputStream fileInput = null; // 输入流变量
		OutputStream filetoClient = null;// 输出流变量

		try {
			fileInput = new FileInputStream(sourceFile);
			filetoClient = response.getOutputStream();

			// Copies the file in 2048-byte chunks directly to the response stream.
			byte[] buffer = new byte[2048];
			int len = 0;
			while ((len = fileInput.read(buffer)) != -1) {
				filetoClient.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// After any bytes are sent the response is committed, and sendError is skipped.
			if (!response.isCommitted()) {
				response.sendError(405, "File cannot found!");
			}
			return false;
		} finally {
			// The file and response streams are closed even after a copy error. A close failure
			// returns false, even if the copy finished.
			try {
				if (fileInput != null) {
					fileInput.close();
				}
				fileInput = null;
				if (filetoClient != null) {
					filetoClient.flush();
					filetoClient.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				if (!response.isCommitted()) {
					response.sendError(405, "download error!");
				}
				return false;
			}
			filetoClient = null;
		}

		return true;
	}
	
	/**
	 * 描述：写入到输出流
	 * @param res 写入的内容
	 * @param contentType 指定的内容格式
	 * @param encoding 指定的内容编码格式
	 * @throws IOException,异常由外界处理
	 */
	public static void printOut(String res, String contentType, String encoding) throws IOException {
		PrintWriter out = null;
		// A blank content type or encoding falls back to text/html and UTF-8.
		if (contentType == null || contentType.trim().equals("")) {
			contentType = "text/html";
		}
		if (encoding == null || encoding.trim().equals("")) {
			encoding = "UTF-8";
		}

		logger.debug("contentType: " + contentType + " | encoding: " + encoding);

		try {
			// Takes the response of the Struts action running on the current thread, so this works
			// only during action processing.
			HttpServletResponse response = ServletActionContext.getResponse();
			response.setContentType(contentType);
			response.setCharacterEncoding(encoding);

			PrintWriter writer = response.getWriter();
			writer = response.getWriter();
			out = writer;

			out.println(res);
		} catch (IOException e) {
			logger.error("IOException in printOut of BaseAction：", e);
			throw e;
		} finally {
			// The writer is flushed and closed in every case, which ends the response body after
			// res.
			if (out != null){
				out.flush();
				out.close();
			}
		}
	}

}
