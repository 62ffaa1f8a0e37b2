/*
 * Builds and reads XML tokens signed with the server certificate. generateToken writes each
 * TokenBean field as a child of <token>, signs TokenBean.getIndata with SHA1withRSA and returns
 * compact UTF-8 XML. pareseToken turns the XML back into a TokenBean without checking anything.
 * verifyToken(String) parses, rebuilds the signed text from the parsed fields, and checks the
 * signature and then the age against token_timeout. verifyToken(TokenBean, String) checks only a
 * signature, optionally over text the caller supplies.
 */
package com.garlator.common.token;

import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.webutil.SecurityUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

public class TokenUtil {
	private static Logger logger = Logger.getLogger(TokenUtil.class);
	/*
	 * <token>
	 * <username>name</username>
	 * <paperno>paperno</paperno>
	 * <authtype> </authtype>
	 * <clientip>clientip</clientip>
	 * <authlogid>authlogid</authlogid>
	 * <nonce>nonce</nonce>
	 * <signTime>time</signTime>
	 * <signature>signed data</signature>
	 * </token>
	 */
	private static String E_TOKEN = "token";
	private static String E_USERNAME = "username";
	private static String E_PAPERNO = "paperno";
	private static String E_CLIENT_IP = "clientip";
	private static String E_AUTH_TYPE = "authtype";
	private static String E_NONCE = "nonce";
	private static String E_AUTHLOG_ID = "authlogid";
	/**
	 * Input names are matched ignoring case, so this mixed-case name also accepts "signtime".
	 */
	private static String E_SIGNTIME = "signTime";
	private static String E_SIGN = "signature";
	/*
	 * 生成token字符串
	 * 返回 token字符串
	 */
	public static String generateToken(TokenBean bean)
	{
		logger.debug("enter into generateToken of TokenUtil");
		Element root = new Element(E_TOKEN);
		
		Element username = new Element(E_USERNAME);
		username.setText((bean.getUserName() == null ? "" : bean.getUserName()));
		root.addContent(username);
		Element paperno = new Element(E_PAPERNO);
		paperno.setText((bean.getPaperNo() == null ? "" : bean.getPaperNo()));
		root.addContent(paperno);
		
		Element clientip = new Element(E_CLIENT_IP);
		clientip.setText((bean.getClientIP() == null ? "" : bean.getClientIP()));
		root.addContent(clientip);
		
		Element authtype = new Element(E_AUTH_TYPE);
		authtype.setText((bean.getAuthType() == null ? "" : bean.getAuthType()));
		root.addContent(authtype);
		
		Element nonce = new Element(E_NONCE);
		nonce.setText((bean.getNonce()  == null ? "" : bean.getNonce()));
		root.addContent(nonce);
		
		Element authlogid = new Element(E_AUTHLOG_ID);
		authlogid.setText((bean.getAuthLogId() == null ? "" : bean.getAuthLogId()));
		root.addContent(authlogid);
		
		Element signTime = new Element(E_SIGNTIME);
		signTime.setText((bean.getSignTime() == null ? "" : bean.getSignTime()));
		root.addContent(signTime);
		
		Element signature = new Element(E_SIGN);
		// The signature covers getIndata, not the XML, so element order here does not affect it.
		// signTime must hold epoch milliseconds for verifyToken(String) to accept the token later,
		// and bean must be non-null.
		String indata = bean.getIndata();
		logger.info("generateToken indata:" + indata);
		String signData = SecurityUtil.getInstance().signWithServerCert("SHA1withRSA", indata);
		signature.setText(signData);
		root.addContent(signature);
		
		Document doc = new Document(root);
		// Compact format writes no indentation between elements.
		Format format=Format.getCompactFormat();
		format.setEncoding("UTF-8");
		
		XMLOutputter XMLOut = new XMLOutputter(format);
		return XMLOut.outputString(doc);
	}
	
	public static TokenBean pareseToken(String token)
	{
		logger.debug("enter into pareseToken of TokenUtil");
		/*
		* null returned if the input is not valid
		*/
		if(token==null || token.trim().equals(""))
		{
			logger.info("parameter is null");
			return null;
		}
		
		TokenBean bean = null;
		StringReader read = new StringReader(token);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder(false);
		// 禁止DOCTYPE，防止外部实体注入
		sb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		
		try{
			Document doc = sb.build(source);
			Element root = doc.getRootElement();
			// Only direct children of the root are read. Unknown elements are ignored, a repeated
			// element overwrites the earlier value, and missing ones stay null. getText is not
			// trimmed, so surrounding whitespace becomes part of the field and of the signed text.
			List children = root.getChildren();
			Iterator it = children.iterator();
			Element et = null;
			bean = new TokenBean();
			String value = "";
			while(it.hasNext())
			{
				et = (Element)it.next();
				value = et.getText();
				if(et.getName().equalsIgnoreCase(E_USERNAME))
				{
					bean.setUserName(value);
				}
				else if(et.getName().equalsIgnoreCase(E_PAPERNO))
				{
					bean.setPaperNo(value);
				}
				else if(et.getName().equalsIgnoreCase(E_AUTH_TYPE))
				{
					bean.setAuthType(value);
				}
				else if(et.getName().equalsIgnoreCase(E_NONCE))
				{
					bean.setNonce(value);
				}
				else if(et.getName().equalsIgnoreCase(E_SIGNTIME))
				{
					bean.setSignTime(value);
				}
				else if(et.getName().equalsIgnoreCase(E_SIGN))
				{
					bean.setSignature(value);
				}
				else if(et.getName().equalsIgnoreCase(E_AUTHLOG_ID))
				{
					bean.setAuthLogId(value);
				}
				else if(et.getName().equalsIgnoreCase(E_CLIENT_IP))
				{
					bean.setClientIP(value);
				}
			}
		}	
		catch(JDOMException e)
		{
			logger.error("JDOMException", e);
			return null;
		}
		catch(IOException e)
		{
			logger.error("IOException", e);
			return null;
		}
		catch(Exception e)
		{
			logger.error("Exception", e);
			return null;
		}
		finally{
			if (read != null)
				read.close();
			logger.debug("Now exit parseSSOToken method of SSOTokenParser.");			
		}
		return bean;
	}
	/*
	 * 解析token字符串
	 * 返回TokenBean
	 */
	public static TokenBean verifyToken(String token)
	{
		logger.debug("enter into verifyToken of TokenUtil");
		TokenBean bean = pareseToken(token);
		if(bean == null){
			logger.info("parameter is null");
			return null;
		}
		// The signed text is rebuilt from the parsed fields, so a field changed after signing
		// makes it differ from what was signed.
		String indata = bean.getIndata();
		boolean b = SecurityUtil.getInstance().verifyWithServerCert("SHA1withRSA", indata, bean.getSignature());
		logger.info("b:" + b);
		if(b){
			logger.debug("token verify ok");
			//判断有效期，token_timeout以分钟计
			long timeout = Long.valueOf(ReadPropertiesUtil.getInstance().getValueFromFile("config", "token_timeout")) * 60 * 1000;
			if(System.currentTimeMillis() < Long.valueOf(bean.getSignTime()) + timeout){
				return bean;
			}
		}
		// A bad signature and an expired token both return null, so the caller cannot tell them
		// apart.
		return null;
	}
	
	/*
	 * 校验token签名，text非空时以text作为原文
	 * 返回 true 校验成功  false失败
	 */
	public static boolean verifyToken(TokenBean bean, String text)
	{
		logger.debug("enter into verifyToken of TokenUtil");
		String indata = bean.getIndata();
		// A non-empty text replaces the bean's fields as the signed text, while null or empty
		// falls back to getIndata. bean must be non-null.
		if(text != null && !text.equals("")) {
			indata = text;
		}
		boolean b = SecurityUtil.getInstance().verifyWithServerCert("SHA1withRSA", indata, bean.getSignature());
		logger.info("b:" + b);
		if(b){
			logger.debug("token verify ok");
			/**TODO 判断有效期**/
			return true;
		}
		return false;
	}
}
