/*
 * Loads canned provider responses from text files next to this class and turns them into beans
 * with json-lib. When no data is found or reading fails, it falls back to a placeholder object.
 * BufferedReaderDemo picks one line from the named file. For six response classes it takes the
 * first line; for others, the line prefixed with the user name. newInstance builds the
 * placeholder, whose result and data fields carry fixed error values.
 */
package com.garlator.entity.idp.testdata;

import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.entity.idp.resources.alipay.AlipayResponse;
import com.garlator.entity.idp.resources.eshimin.EshiminResponse;
import com.garlator.entity.idp.resources.junyu.JunyuOcrResponse;
import com.garlator.entity.idp.resources.wechat.WechatResponse;
import com.garlator.entity.idp.resources.youtu.YoutuResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import net.sf.json.JSONObject;

public class TestDataReadUtil {

	/**
	 * Each constant is a bare file name that BufferedReaderDemo appends to this class's package
	 * directory on the classpath.
	 */
	public static final String RESOURCE_URL_ALIPAY = "alipay.txt";
	
	public static final String RESOURCE_URL_CHINAUMS = "chinaums.txt";
	
	public static final String RESOURCE_URL_SUANHUA = "suanhua.txt";
	
	public static final String RESOURCE_URL_EID = "eid.txt";
	
	public static final String RESOURCE_URL_ESHIMIN = "eshimin.txt";
	
	public static final String RESOURCE_URL_JUNYU_CHECK = "junyu_check.txt";//军域检测
	
	public static final String RESOURCE_URL_JUNYU_CHECKPHOTO = "junyu_checkphoto.txt";//军域原始照片
	
	public static final String RESOURCE_URL_JUNYU_OCR = "junyu_ocr.txt";//军域OCR
	
	public static final String RESOURCE_URL_JUNYU_COMPARE = "junyu_compare.txt";//军域比对
	
	public static final String RESOURCE_URL_INCIIC = "inciic.txt";
	
	public static final String RESOURCE_URL_RKKPROXY = "rkkproxy.txt";
	
	public static final String RESOURCE_URL_WECHAT = "wechat.txt";
	
	public static final String RESOURCE_URL_YOUTU = "youtu.txt";
	
	public static final String RESOURCE_URL_FACEPROXY = "faceproxy.txt";

	/**
	 * Returns null when the file is missing or is a directory, or when the fallback cannot be
	 * built. A matching line gives a bean. No matching line, or any exception while reading or
	 * parsing, gives the newInstance placeholder.
	 */
	public static Object BufferedReaderDemo(String path,String userName,Class<?> clazz) { 		
		try {   
			// getResource("") points at this class's package directory, so path is resolved there;
			// for example, alipay.txt is looked for next to TestDataReadUtil.class.
			String classPath = TestDataReadUtil.class.getResource("").getPath();
			File file = new File(classPath+path);
			System.out.println("得到文件的位置"+file.getAbsolutePath());
			if (file.exists() && !file.isDirectory()) {
				FileInputStream in = new FileInputStream(file);
				// The finally closes the file stream on every path, including the early returns
				// from inside the loop.
				try {
				BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String temp = br.readLine();
				while (temp != null) {
					// For these six classes the file holds a single record, so the first line is
					// parsed whatever userName is.
					if (clazz==YoutuResponse.class || clazz==WechatResponse.class||clazz==JunyuOcrResponse.class||clazz==EshiminResponse.class||clazz==AlipayResponse.class||clazz==FaceProxyResponse.class) {
						JSONObject jsonObj = JSONObject.fromObject(temp);
						return JSONObject.toBean(jsonObj, clazz);
					} else {
						// Other classes keep one record per user as name@@@json; for user a, the
						// line a@@@{...} yields {...}. replace removes every occurrence of the
						// prefix, not only the leading one.
						String begin = userName+"@@@";
						if (temp != null && temp.startsWith(begin)) {
							JSONObject jsonObj = JSONObject.fromObject(temp.replace(begin, ""));
							return JSONObject.toBean(jsonObj, clazz);
						}
					}
					temp = br.readLine();
				}
				br.close();
				return newInstance(clazz);
				} finally {
					in.close();
				}
			}
			return null;
		} catch (Exception e2) {
			try {
				return newInstance(clazz);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			} catch (InstantiationException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Needs a no-argument constructor reachable by newInstance. Only fields declared on clazz
	 * itself are set, and resultCode must accept an int, such as int or Integer, or set throws
	 * IllegalArgumentException.
	 */
	public static Object newInstance(Class<?> clazz) throws IllegalArgumentException, IllegalAccessException, InstantiationException{
		Object obj = clazz.newInstance();
		Field[] fields = clazz.getDeclaredFields();
		for (Field f : fields) {
			f.setAccessible(true);
        	if("resultCode".equals(f.getName())) {
		    	f.set(obj, -98);
            }
        	if("resultDesc".equals(f.getName())) {
        		f.set(obj, "系统异常");
            }
        	if("requestData".equals(f.getName())) {
        		f.set(obj, "requestData测试数据系统异常");
        	}
        	if("responseData".equals(f.getName())) {
        		f.set(obj, "responseData测试数据系统异常");
        	}
        	f.setAccessible(false);
		}
		return obj;
	}

}
