/*
 * Holds string, byte and file-system helpers. setPassword pads or truncates the input to a length
 * set in the "config" bundle, which it reads through ReadPropertiesUtil, and then returns its
 * SHA-1 digest in Base64. hideCharRight and hideCharBoth turn their margins into an index range
 * and pass it to hideChar, which clamps the range and masks it. fileUrl builds and creates dated
 * directory paths with numbered overflow buckets, and transferObjectIgnoreCase copies fields by
 * reflection, matching names without regard to case.
 */
package com.garlator.common.util;

import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.IHashFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public class SimpleUtil {
	private static Logger logger = Logger.getLogger(SimpleUtil.class);;

	/**
	 * 根据配置文件长度生成密码(SHA)
	 * @param src
	 * @return
	 */
	public static String[] setPassword(String src){
		logger.debug("密码来源原文长度："+(src == null ? 0 : src.length()));
		if(null==src){src="";}
	    
		String pwdlength=ReadPropertiesUtil.getInstance().getValueFromFile("config", "password_length");//加密长度
		String pwdcover=ReadPropertiesUtil.getInstance().getValueFromFile("config", "password_cover");//覆盖字符

		// Integer.valueOf throws NumberFormatException when password_length is missing or not a
		// number.
		int length=Integer.valueOf(pwdlength).intValue();
		int k=src.length();
		// Example: length 8, cover "0", src "abc" gives k=3, so "0" is prepended 5 times to make
		// "00000abc".
		if(k<length){
			for(int i=0;i<length-k;i++){
				src=pwdcover+src;
			}
		}
	    // Keeps the last length characters. With length 8, "0123456789" becomes "23456789".
	    src=src.substring(src.length()-length,src.length());
	    logger.debug("新密码原文长度："+src.length());
		IHashFactory hash_fac = Algorithms.getDigestAlgotithms(Algorithms.provider);
		// getBytes uses the platform default charset, so non-ASCII input can hash differently on
		// different platforms.
		byte[] inData = src.getBytes();
		/** 对密码做SHA摘要
		 * */
		byte[] hashData = hash_fac.getIHash().sha1Digest(inData);
		String newpwd = new String(Base64.encode(hashData));
		
		// Returns the Base64 digest, the configured length string and the cover string, in that
		// order.
		return new String[]{newpwd,pwdlength,pwdcover};
	}
	/**
	 * 密码隐藏，自定义
	 * @param src
	 * @param replace
	 * @param beginIndex  被隐藏的第一个字符位子
	 * @param endIndex
	 * @return
	 */
	public static String hideChar(String src,char replace,int beginIndex,int endIndex){
		// This check runs before clamping. Example: "13812345678" with '*', 3 and 7 becomes
		// "138****5678".
		if(beginIndex>endIndex){
			//beginIndex大于endIndex错误，不做处理
			return src;
		}
		if(null!=src){
			int length = src.length();
			//beginIndex超出长度时取length
			if(beginIndex>=length){
				beginIndex=length;
			}
			//endIndex超出长度时隐藏到最后
			if(endIndex>=length){
				endIndex=length;
			}
			String replaceStr="";
			//beginIndex小于0，直接第一个字符开始隐藏
			if(beginIndex<0){
				beginIndex=0;
			}
			
			//从beginIndex到endIndex全部用replace替换
			int reLength = endIndex-beginIndex;
			for(int i=0;i<reLength;i++){
				replaceStr=replaceStr+replace;
			}
			String desc=src.substring(0,beginIndex)+replaceStr+src.substring(endIndex,length);
			logger.debug("隐藏后的字符串："+desc);
			return desc;
		}
		return "";
	}
	/**
	 * 右边 [start,end)
	 * replace = *
	 * beginIndex = length-rightLength-reLength
	 * endIndex = length-rightLength
	 * @param src
	 * @param replace 
	 * @param rightLength 右边留空字符长度
	 * @param reLength 隐藏字符长度
	 * @return
	 */
	public static String hideCharRight(String src,char replace,int rightLength,int reLength){
		if(null!=src){
			int length = src.length();
			if(rightLength>=length){
				//如果右边留空长度不小于字符串长度，不做处理
				return src;
			}
			// For "13812345678" with rightLength 4 and reLength 4, endIndex is 7 and beginIndex is
			// 3. A negative beginIndex is clamped to 0 inside hideChar.
			int endIndex=length-rightLength;
			int beginIndex=length-rightLength-reLength;
			return hideChar(src, replace, beginIndex, endIndex);
		}
		return "";
	}
	/**
	 * 中间隐藏两边留空
	 * replace = *
	 * beginIndex = leftLength
	 * endIndex = length-rightLength
	 * @param src
	 * @param replace
	 * @param leftLength  从左边开始留空字符长度
	 * @param rightLength 
	 * @return
	 */
	public static String hideCharBoth(String src,char replace,int leftLength,int rightLength){
		if(null!=src){
			int length = src.length();
			int beginIndex=leftLength;
			// If leftLength plus rightLength is greater than the length, beginIndex is greater
			// than endIndex and hideChar returns src unchanged.
			int endIndex=length-rightLength;
			return hideChar(src, replace, beginIndex, endIndex);
		}
		return "";
	}
	/**
	 * 根据系统时间生成交易码
	 * @param preIndex
	 * @return  preIndex+yyMMddHHmmssSSS+randomNum(2)
	 */
	public static String createTransactionCode(String preIndex){
		// A whitespace-only prefix is dropped, but any other prefix is kept untrimmed. The result
		// is the prefix, then 15 time digits, then 2 random digits.
		if(null==preIndex||preIndex.trim().equals("")){
			preIndex="";
		}
		SimpleDateFormat formater = new SimpleDateFormat("yyMMddHHmmssSSS");
		return preIndex+formater.format(new Date()) + RandomStringUtils.randomNumeric(2);
	}
	
	/**
	 * 合并字节数组
	 * @param byte1
	 * @param byte2
	 * @return
	 */
	public static byte[] unitByteArray(byte[] byte1,byte[] byte2){
		// The bytes of byte1 come first, followed by the bytes of byte2.
		byte[] unitByte = new byte[byte1.length + byte2.length];
		System.arraycopy(byte1, 0, unitByte, 0, byte1.length);
		System.arraycopy(byte2, 0, unitByte, byte1.length, byte2.length);
		return unitByte;
	}
	
	public static void main(String[] args) {
		System.out.println(fileUrl("d:/","abcefg","1112345",2));
	}

	/**
	 * 按 file/tablename/年月/年月日/序号_num 生成并创建目录，每个序号目录满num个后新建下一个
	 */
	public static String fileUrl(String file,String tablename,String code,int num ){
		
		// A num of 0 means each bucket holds up to 1000 entries.
		if (num==0) {
			num = 1000;
		}
		
		String fileUrl = null;
		int yearMonth = DateFormater.getYearMonth(6);
		int yearMonthDate =DateFormater.getYearMonth(8);
		
		StringBuffer dirUrl = new StringBuffer(file+"/"+tablename+"/"+yearMonth+"/"+yearMonthDate);
		
		try {
		int fileCount  = FileUtil.listDirectoryConut(dirUrl.toString());
		
		// When the day directory is empty, the first bucket is "0_num". Otherwise the last bucket
		// is taken to be index fileCount-1, so the bucket directories must be the only entries and
		// be numbered from 0.
		if (fileCount == 0 ) {
			dirUrl.append("/0_"+num+"/"+code+"_"+DateFormater.dateToString("yyyyMMdd", new Date()));
			fileUrl = dirUrl.toString();
		}else{
			String dirStr = dirUrl.toString(); 
			dirUrl.append("/"+(fileCount-1)+"_"+num);
			int count =FileUtil.listDirectoryConut(dirUrl.toString());
			// Example: num 2, with the day directory holding 0_2 and 1_2 (fileCount 2). If 1_2
			// already has 2 entries, 2_2 is created and the path ends in 2_2/code_yyyyMMdd.
			if (count>=num) {
				dirStr = dirStr +"/"+fileCount+"_"+num;
				FileUtil.createDir(dirStr);
			}else{
				dirStr = dirUrl.toString();
			}
			fileUrl = dirStr+"/"+code+"_"+DateFormater.dateToString("yyyyMMdd", new Date());
		}
		
			FileUtil.createDir(fileUrl);
		} catch (IOException e) {
			// The error is only logged. fileUrl is still returned even though its directory may
			// not exist.
			logger.error("创建目录错误： ", e);
		}
		
		
		return fileUrl;
	}

	/**
	 * 对象拷贝，忽略属性大小写
	 * @param obj
	 * @param clz
	 * @param <T>
	 * @return
	 */
	public static <T> T transferObjectIgnoreCase(Object obj, Class clz) {
		T result = null;
		try {
			// Both a null object and an empty string return null.
			if (obj == null || obj.equals("")) {
				return result;
			}
			// newInstance needs an accessible no-argument constructor. Any failure here, or a type
			// mismatch in set, makes the method return null.
			result = (T)clz.newInstance();

			// 默认反射方法是对大小写敏感的，所以为了忽略属性的大小写，将目标类的属性名全部小写存入map中
			Map<String, Field> destPropertyMap = new HashMap<String, Field>();
			for (Field curField : clz.getDeclaredFields()) {
				// Only declared fields are mapped, so inherited fields are not copied. If two
				// target fields differ only in case, the one put into the map later wins.
				destPropertyMap.put(curField.getName().toLowerCase(), curField);
			}

			for (Field curField : obj.getClass().getDeclaredFields()) {
				// 查找目标变量是否存在
				Field targetField = destPropertyMap.get(curField.getName().toLowerCase());
				// 如果寻找的目标字段存在，则存入目标对象中
				if (targetField != null) {
					targetField.setAccessible(true);
					curField.setAccessible(true);
					targetField.set(result, curField.get(obj));
				}
			}
			return result;
		} catch (Exception e) {
			logger.error("transferObjectIgnoreCase", e);
			result = null;
		}
		return result;
	}
}
