/*
 * Shrinks, rotates or re-encodes images given as file paths or Base64 strings, using Thumbnailator
 * and ImageIO, and sniffs their format. Base64 callers usually pass through replacePre, which
 * strips a data-URI prefix, and then getImgType, which reads format and size with the first
 * matching ImageIO reader, before a Thumbnailator call re-encodes the bytes. The size-driven paths
 * loop by recursion. imageCompressCycle works in memory, while compressPicByBase64 writes a temp
 * file that commpressPicCycle shrinks in place and then reads back. The public static fields are
 * shared thresholds: accepted types, the quality ladder, the 10 KB floor and the recursion cap.
 */
package com.garlator.common.util;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ImageInfoVO;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 图片压缩工具类
 */
public class ImageUtil {

	private static Logger logger = Logger.getLogger(ImageUtil.class);
	public static String IMG_TYPE_JPG = "jpg";// 后缀名
	public static String IMG_TYPE_PNG = "png";// 后缀名
	public static String IMG_TYPE_JPEG = "jpeg";// 后缀名
	/**
	 * Formats that replacePre strips and getImgType accepts; any other reader format leaves
	 * isImage false.
	 */
	public static String[] IMG_TYPE_ARR = {IMG_TYPE_JPG,IMG_TYPE_PNG, IMG_TYPE_JPEG};
	/**
	 * Ladder that compressPicByBase64 tries in order when a result falls to the 10 KB floor; each
	 * step keeps more width, height and quality.
	 */
	public static float BEST_QUALITY_FIRST = (float) 0.80;// 最高精确度
	public static float BEST_QUALITY_SECOND = (float) 0.90;// 次高精确度
	public static float BEST_QUALITY_THIRD = (float) 0.95;// 次高精确度
	public static float BEST_QUALITY_FOUR = (float) 0.99;// 次高精确度
	/**
	 * In KB: a result at or below 10 * 1024 bytes counts as over-compressed.
	 */
	public static int MIN_IMAGE_SIZE = 10;// 最小图片大小
	/**
	 * Both recursive compressors stop once their pass count exceeds this, so a start count of 0
	 * allows up to 11 passes.
	 */
	public static int RECURSIVE_UPPER = 10;// 递归上限
	
	static String path = "D:\\sharefile\\dyrz\\youtufiles\\20191012\\000000000000000000\\1910121943371567456\\videopic1.jpg";
	static String compressPath = "D:\\sharefile\\dyrz\\youtufiles\\20191012\\000000000000000000\\1910121943371567456\\videopic1_compress.jpg";
	
	public static void main(String[] args) {
	}
	
	/**
	 * Scales width and height by scale (0.5 turns 800x600 into 400x300), re-encodes at the given
	 * quality and format, and writes compressPath; an IOException is only printed.
	 */
	public static void imageCompress(String path,String compressPath,float scale,float quality,String imgType){
		try {
			Thumbnails.of(path).scale(scale).outputQuality(quality).outputFormat(imgType).toFile(compressPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Works like the file variant but takes and returns Base64; returns "" if an IOException is
	 * raised.
	 */
	public static String imageCompress(String initImg,float scale,float quality,String imgType){
		String compressImg = "";
		try {  
            byte[] bytes = Base64.decode(initImg); 
            InputStream is = new ByteArrayInputStream(bytes);
    		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Thumbnails.of(is).scale(scale).outputQuality(quality).outputFormat(imgType).toOutputStream(byteArrayOutputStream);
            byte[] compressByte = byteArrayOutputStream.toByteArray();
            compressImg = new String(Base64.encode(compressByte));
        }catch(IOException e){  
            e.printStackTrace();  
        }
		return compressImg;
		
	}
	
	/**
	 * Recompresses at full scale and the same quality until the estimated size fits targetSize KB
	 * or the pass cap is hit, then returns the last string; on IOException it returns that pass's
	 * input.
	 */
	public static String imageCompressCycle(String initImg,float quality,int targetSize,String imgType,int compressCount){
		String compressImg = "";
		try {  
			//base64 字符串长度
			double initSizeByte = initImg.length();
			
			int targetSizeByte = targetSize * 1024;//目标大小
			// Base64 holds 3 bytes per 4 characters, so taking a quarter off approximates the raw
			// size: 8000 characters give 8000 - 2000 = 6000 bytes, which exceeds a 5 KB target of
			// 5120.
			initSizeByte = initSizeByte - (initSizeByte/8) * 2;//按 base64 长度估算字节数
			if(initSizeByte <= targetSizeByte){
				return initImg;
			}
			if(compressCount > RECURSIVE_UPPER){
				return initImg;
			}
			
            byte[] bytes = Base64.decode(initImg); 
            InputStream is = new ByteArrayInputStream(bytes);
    		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Scale 1.0 keeps the dimensions, so only the quality setting reduces size, and each
            // pass re-encodes the previous pass's output.
            Thumbnails.of(is).scale(1.0).outputQuality(quality).toOutputStream(byteArrayOutputStream);
            byte[] compressByte = byteArrayOutputStream.toByteArray();
            compressImg = new String(Base64.encode(compressByte));
            compressCount ++;
            System.out.println("第 "+compressCount+"压缩，大小="+compressImg.length() + ",压缩率="+quality);
            System.out.println(compressImg);
            return imageCompressCycle(compressImg,quality,targetSize,imgType,compressCount);
        }catch(IOException e){  
            e.printStackTrace();  
        }
		return initImg;
		
	}
	
	/**
	 * Writes the decoded image to tempPath, shrinks it there and grades the result. Above 10 KB
	 * and at most desFileSize KB, it succeeds with the Base64 body in pk and code 1; larger, it
	 * fails; at or below 10 KB, it restarts from the original input with the next accuracy. On an
	 * exception only resultDesc is set.
	 */
	public static ResultVO compressPicByBase64(String tempPath,String base64Img,long desFileSize,double accuracy,int count) {
		ResultVO resultVO = new ResultVO();
		try {
			logger.debug("压缩前："+base64Img.length());
			File file = new File(tempPath);	
            if (!file.exists()) {    	
            	file.createNewFile();	
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
            	// The file is rewritten from the original Base64 each time, so a retry starts
            	// fresh instead of shrinking an already shrunk file.
            	fos.write(Base64.decode(base64Img));
            } finally {
            	fos.close();
            }
            commpressPicCycle(tempPath, desFileSize, accuracy, count,IMG_TYPE_JPG);

			// The helper's map supplies the byte size under "length" and the re-encoded body under
			// "base64".
			Map<String, Object> map = FileUtil.encodeBase64FileToSizeAndBody(tempPath);
			long fileSize = (Long) map.get("length");
						
			if (fileSize <= MIN_IMAGE_SIZE * 1024) {
				// accuracy is a double compared with the float constants widened to double; a
				// match moves one rung up, e.g. 0.80 to 0.90, while the last rung or a value
				// matching none of them gives PICTURE_COMPRESS_FAILURE.
				if (accuracy == BEST_QUALITY_FIRST) {
					accuracy = BEST_QUALITY_SECOND;
					return compressPicByBase64(tempPath, base64Img, desFileSize, accuracy, count);
				} else if(accuracy == BEST_QUALITY_SECOND){
					accuracy = BEST_QUALITY_THIRD;
					return compressPicByBase64(tempPath, base64Img, desFileSize, accuracy, count);
				} else if(accuracy == BEST_QUALITY_THIRD){
					accuracy = BEST_QUALITY_FOUR;
					return compressPicByBase64(tempPath, base64Img, desFileSize, accuracy, count);
				}else {
					resultVO.setResultCode(AuthErrorCode.PICTURE_COMPRESS_FAILURE);
					resultVO.setResultDesc("图片异常");
					return resultVO;
				}
			} else if (fileSize > MIN_IMAGE_SIZE * 1024 && fileSize <= desFileSize * 1024) {
				resultVO.setPk(map.get("base64"));
				resultVO.setResultCode(1);
				resultVO.setResultDesc("成功");
				return resultVO;
			} else {
				resultVO.setResultCode(AuthErrorCode.PICTURE_COMPRESS_FAILURE);
				resultVO.setResultDesc("图片异常");
				return resultVO;
			}
		} catch (IOException e) {
			resultVO.setResultDesc("compressPicByBase64:"+e.getMessage());
			logger.error("compressPicByBase64", e);
		} catch (Exception e) {
			resultVO.setResultDesc("compressPicByBase64:"+e.getMessage());
			logger.error("compressPicByBase64", e);
		}finally{
			// Runs after every return above as well, so the temp file is removed whichever branch
			// ends the call, recursive calls included.
			File file = new File(tempPath);	
			if(file.exists()){
				file.delete();
			}
		}
		return resultVO;
	}
	
	/**
	 * Each pass reads the file at desPath, scales both sides by accuracy, also uses accuracy as
	 * output quality, and overwrites the same file. It stops once the file is at most desFileSize
	 * KB or count exceeds RECURSIVE_UPPER; imageType is only passed along.
	 */
	public static void commpressPicCycle(String desPath, long desFileSize, double accuracy, int count,String imageType) throws IOException {
		File srcFileJPG = new File(desPath);
		long srcFileSizeJPG = srcFileJPG.length();
		// 判断大小，如果不大于指定大小，不压缩；否则压缩
		if (srcFileSizeJPG <= desFileSize * 1024) {
			return;
		}
		// 递归上限
		if(count > RECURSIVE_UPPER){
			return;
		}
		// 计算宽高
		BufferedImage bim = ImageIO.read(srcFileJPG);
		int srcWdith = bim.getWidth();
		int srcHeigth = bim.getHeight();
		// The BigDecimal product is truncated by intValue: 1000 px at 0.8 gives 800, and 999 px
		// gives 799.
		int desWidth = new BigDecimal(srcWdith).multiply(new BigDecimal(accuracy)).intValue();
		int desHeight = new BigDecimal(srcHeigth).multiply(new BigDecimal(accuracy)).intValue();
		Thumbnails.of(desPath).size(desWidth, desHeight).outputQuality(accuracy).toFile(desPath);
		count ++;
		commpressPicCycle(desPath, desFileSize, accuracy, count, imageType);
	}
	
	/**
	 * 图片旋转处理
	 * 
	 * @param base64Image
	 *            base64 图片
	 * @param angel
	 *            旋转角度
	 */
	public static String rotate(String base64Image, double angel) {
		String compressImg;
		try {
			// Strips any data-URI prefix so the decoder sees only the payload; this stripped
			// string is what the non-rotating paths return.
			base64Image = replacePre(base64Image);
			byte[] bytes = Base64.decode(base64Image);
			
			ImageInfoVO imageInfoVO = getImgType(bytes);
			// Unreadable data, and readable types outside IMG_TYPE_ARR such as gif, come back as
			// the stripped input.
			if(!imageInfoVO.isImage()) {
				return base64Image;
			}
			InputStream inputStream = new ByteArrayInputStream(bytes); 
			BufferedImage bufferedImage = ImageIO.read(inputStream);
			
			//原文件宽高
			System.out.println(imageInfoVO.getWidth()+","+imageInfoVO.getHeight());
			
			String imageSuffix = IMG_TYPE_JPG;
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			compressImg = "";
			BufferedImage bfi = null;
			// For jpg or jpeg the angle is set to 0 and the encoded bytes stay in the buffer;
			// control then falls through to return the stripped input.
			if (IMG_TYPE_JPG.equals(imageInfoVO.getImageType()) || IMG_TYPE_JPEG.equals(imageInfoVO.getImageType())) {
				angel = 0;
				Thumbnails.of(bufferedImage).size(imageInfoVO.getWidth(), imageInfoVO.getHeight()).rotate(angel)
				.outputFormat(imageSuffix).toOutputStream(byteArrayOutputStream);
			}
			// Only landscape PNGs, with width greater than height, are sized to their own
			// dimensions, rotated by the requested angle and returned as new Base64; a 600x400 PNG
			// is rotated, a 400x600 one is not.
			if(IMG_TYPE_PNG.equals(imageInfoVO.getImageType()) && imageInfoVO.getWidth()>imageInfoVO.getHeight()) {
				imageSuffix = IMG_TYPE_PNG;
				bfi = Thumbnails.of(bufferedImage).size(imageInfoVO.getWidth(), imageInfoVO.getHeight()).rotate(angel)
				.outputFormat(imageSuffix).asBufferedImage();
				ImageIO.write(bfi, imageSuffix, byteArrayOutputStream);
				byte[] compressByte = byteArrayOutputStream.toByteArray();
				compressImg = new String(Base64.encode(compressByte));
				return compressImg;
			}
		} catch (Exception e) {
			// Any failure during decoding, reading or rotation yields the stripped input.
			logger.error("image rotate:",e);
			return base64Image;
		}
		
		compressImg = base64Image;
		return compressImg;
	}
	
	/**
     * 判断是否是BMP文件
     *
     * @param buf
     * @return 是否是BMP文件
     */
    private static boolean isBMP(byte[] buf){
        byte[] markBuf = "BM".getBytes();
        return compare(buf, markBuf);
    }
 
    private static boolean isICON(byte[] buf){
        byte[] markBuf = {0, 0, 1, 0, 1, 0, 32, 32};
        return compare(buf, markBuf);
    }
 
    /**
     * 是否是webp文件
     *
     * @param buf
     * @return
     */
    private static boolean isWEBP(byte[] buf){
        byte[] markBuf = "RIFF".getBytes();
        return compare(buf, markBuf);
    }
 
    /**
     * 判断是否是gif文件
     *
     * @param buf
     * @return 是否是gif文件
     */
    private static boolean isGIF(byte[] buf){
        byte[] markBuf = "GIF89a".getBytes();
        if (compare(buf, markBuf)) {
            return true;
        }
        markBuf = "GIF87a".getBytes();
        if (compare(buf, markBuf)) {
            return true;
        }
        return false;
    }
 
    /**
     * 判断是否是png文件
     *
     * @param buf
     * @return 是否是png文件
     */
    private static boolean isPNG(byte[] buf){
        byte[] markBuf = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A};
        return compare(buf, markBuf);
    }
 
    /**
     * 判断文件头是否为jpeg文件头‘ffd8’
     *
     * @param buf
     * @return 是否是jpeg文件头
     */
    private static boolean isJPEGHeader(byte[] buf){
        byte[] markBuf_1 = {(byte) 0xff, (byte) 0xd8 };
        return compare(buf, markBuf_1);
    }
 
    /**
     * 判断文件尾是否为jpeg文件尾‘ffd9’
     *
     * @param buf
     * @return 是否是jpeg文件尾
     */
    private static boolean isJPEGFooter(byte[] buf){
        byte[] markBuf_1 = {(byte) 0xff, (byte) 0xd9 };
        return compare(buf, markBuf_1);
    }
 
    /**
     * @param filename 文件名
     */
    private static String getMimeType(String filename){
        // Wraps readType's short name into a MIME string such as image/png; returns null when
        // readType throws for a missing, short or unrecognised file.
        try {
            String mimeType = readType(filename);
            return String.format("image/%s", mimeType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
 
    /**
     * @param filename 文件名
     */
    private static String readType(String filename) throws IOException{
        FileInputStream fis = null;
        try {
            File f = new File(filename);
            // A file under 8 bytes cannot fill the header window, so it is rejected before any
            // read.
            if (!f.exists() || f.isDirectory() || f.length() < 8){
                throw new IOException("the file [" + f.getAbsolutePath() + "] is not image !");
            }
            fis = new FileInputStream(f);
            byte[] bufHeaders = readInputStreamAt(fis,0,8);
            if (isJPEGHeader(bufHeaders)) {
                //判断jpeg文件
                long skiplength = f.length() - 2 - 8;
                byte[] bufFooters = readInputStreamAt(fis,skiplength,2);
                // A JPEG header without the closing marker falls through to the remaining checks
                // instead of failing at once.
                if(isJPEGFooter(bufFooters)){
                    return "jpeg";
                }
            }
            if (isPNG(bufHeaders)) {
                return "png";
            }
            if (isGIF(bufHeaders)) {
                return "gif";
            }
            if (isWEBP(bufHeaders)) {
                return "webp";
            }
            if (isBMP(bufHeaders)) {
                return "bmp";
            }
            if (isICON(bufHeaders)){
                return "ico";
            }
            throw new IOException("the image's format is unkown!");
        } catch (FileNotFoundException e) {
            throw e;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
    }
 
    /**
     * Compares only the first markBuf.length bytes, so buf must be at least that long; a longer
     * buf with a matching prefix passes.
     */
    private static boolean compare(byte[] buf, byte[] markBuf){
        for (int i = 0; i < markBuf.length; i++) {
            byte markByte = markBuf[i];
            byte bufByte = buf[i];
            if (bufByte != markByte) {
                return false;
            }
        }
        return true;
    }
 
    /**
     * 从流的当前位置跳过skiplength字节后读取buf字节数组
     *
     * @param fis          流
     * @param skiplength   跳过的字节数
     * @param length       读取长度
     * @return buf
     * @throws IOException
     */
    private static byte[] readInputStreamAt(InputStream fis,long skiplength,int length) throws IOException{
        byte[] buf = new byte[length];
        // skip counts from the stream's current position, which is why readType subtracts the
        // bytes it already read.
        fis.skip(skiplength);
        fis.read(buf, 0, length);
        return buf;
    }
	

    /**
     * 去除data:image/jpeg;base64,
     * @param imgString
     * @return
     */
    private static String replacePre(String imgString) {
    	// Null or empty input, and strings without a jpg, png or jpeg data-URI prefix, are
    	// returned unchanged.
    	if(!StringUtils.isEmpty(imgString)) {
    		for(String v:IMG_TYPE_ARR) {
    			String regex = MessageFormat.format("data:image/{0};base64,",v);
    			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    			Matcher matcher = pattern.matcher(imgString);
    			// lookingAt anchors at the start and the pattern ignores case, so only a leading
    			// prefix is removed: "DATA:IMAGE/PNG;base64,abc" becomes "abc".
    			if(matcher.lookingAt()) {
    				return matcher.replaceFirst("");
    			}
    		}
    		return imgString;
    	}
    	return imgString;
	}

    /**
     * Expects bare Base64; within this class the data-URI prefix is first removed with replacePre.
     */
    public static ImageInfoVO getImgType(String base64Img) {
    	byte[] bytes = Base64.decode(base64Img); 
    	return getImgType(bytes);
    }
    
	/**
	 * 判断图片类型以及大小是否符合
	 * @param bytes
	 * @return 图片类型
	 */
	public static ImageInfoVO getImgType(byte[] bytes) {
		// The result starts as not-an-image, so input with no ImageIO reader, or an IOException,
		// yields isImage false.
		ImageInfoVO imageInfoVO = new ImageInfoVO();
		imageInfoVO.setImage(false);
		try {
			// The 2 MB check only logs, and larger input is still inspected.
			if(!checkSize(bytes)){
				logger.error("文件大小不符合要求");
			}
			ImageInputStream imageInputstream = new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
			// Turns off ImageIO's disk cache for the whole JVM, not just for this call.
			ImageIO.setUseCache(false);
			Iterator<ImageReader> it = ImageIO.getImageReaders(imageInputstream);
			if (it.hasNext()) {
				ImageReader imageReader = it.next();
				// Seek-forward-only and ignore-metadata fit a single read of the first image's
				// width and height.
				imageReader.setInput(imageInputstream, true, true);
				String suffix = imageReader.getFormatName().trim().toLowerCase();
				int height = imageReader.getHeight(0);
				int width = imageReader.getWidth(0);
				//原文件宽高
				imageInfoVO.setHeight(height);
				imageInfoVO.setWidth(width);
				imageInputstream.close();				
    			// Width and height are set for any readable format, but the type and isImage only
    			// when the format name equals an entry of IMG_TYPE_ARR, ignoring case.
    			for (String type : IMG_TYPE_ARR) {
    				if (type.equalsIgnoreCase(suffix)) {
    					logger.info("image type = " + suffix);
    					imageInfoVO.setImageType(suffix);
    					imageInfoVO.setImage(true);
    				}
    			}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageInfoVO;
	}

	/**
	 * 校验规则：
	 * 大小 <= 2兆
	 * @param bytes
	 * @return
	 */
	private static boolean  checkSize(byte[] bytes) {
		/**
		 * 计算图片大小（单位：M）
		 */
		double faceImgSize = 2;// 默认2M
		double faceImgOffficial = 0.00;// 默认是0 偏差比
		int length=bytes.length;
		// Converts bytes to megabytes with a zero deviation factor: 3,145,728 bytes give 3.0, over
		// the 2 MB limit, while 2,097,152 give exactly 2.0 and pass.
		double size = (length / 1024.0 / 1024.0) * (1.00 - faceImgOffficial);
		logger.info("照片大小为：" + (size) + "M");
		if (size <= faceImgSize) {
			return true;
		}
		return false;
		
	}
	
	/**
	 * 图片宽高校验：
	 * 宽高8 < n <=40
	 * @param width
	 * @param height
	 * @return
	 */
	private static boolean checkWidthAndHeight(int width,int height){
		int imgRangeLow = 8;// 默认范围为 大于8 <=40 的照片
		int imgRangeHigh = 40;// 默认40
		logger.info("照片宽为：" + (width) + "px");
		logger.info("照片高为：" + (height) + "px");
		// Both sides must lie in (8, 40]: 40x40 passes, while 8x20 fails on the 8.
		if(width > imgRangeLow && width <= imgRangeHigh && height > imgRangeLow && height <= imgRangeHigh) {
			return true;
		}
		return false;
	}
	
	/**
	 * Decodes the Base64 and delegates; any exception, including malformed Base64, is logged and
	 * gives "".
	 */
	public static String transformImageType(String base64Image,String type){
		try {
			byte[] bytes = Base64.decode(base64Image); 
			return transformImageType(bytes,type);
		} catch (Exception e) {
			logger.error("transformImageType",e);
		}
		return "";
	}
	/**
	 * 文件格式转换
	 * @param bytes
	 * @param type
	 * @return
	 */
	public static String transformImageType(byte[] bytes,String type){
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);//将bytes作为输入流；
			
			// type is an ImageIO writer format name such as "png"; the result is the Base64 of the
			// re-encoded bytes, or "" on IOException.
			BufferedImage bi1 =ImageIO.read(bais);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			ImageIO.write(bi1, type,outputStream);//按type指定的格式编码写入输出流
			
			byte[] bytesPic = outputStream.toByteArray();
						
			return Base64.toBase64String(bytesPic);
		} catch (IOException e) {
			logger.error("transformImageType",e);
		}
		return "";
	}
	
	/**
	 * 计算图片大小
	 * @param imageBase64Str
	 * @return
	 */
	public static Integer imageSize (String imageBase64Str) {
		// Padding starts at the first '=', so cutting there keeps only data characters before the
		// 3/4 estimate.
		Integer equalIndex= imageBase64Str.indexOf("=");
		 if(imageBase64Str.indexOf("=")>0) {   
	            imageBase64Str=imageBase64Str.substring(0, equalIndex);   
         }
		 Integer strLength=imageBase64Str.length();
	     logger.info("imageBase64Str Length = "+strLength);
	     // Uses integer arithmetic: 100 characters give 100 - 12 * 2 = 76, close to the exact 75.
	     return strLength-(strLength/8)*2;  
	}
	/**
	 * Divides by 1024 * 1024, so the result is in megabytes, truncated to one decimal: 1,572,864
	 * bytes give 1.5, and 104,857 give 0.0.
	 */
	public static float bytesToKB(long bytes) { 
		  BigDecimal filesize = new BigDecimal(bytes);  
		  BigDecimal megabyte = new BigDecimal(1024 * 1024);  
		  return filesize.divide(megabyte, 1, BigDecimal.ROUND_DOWN) .floatValue();  
	}

	/**
	 * 图片ShangTang+接口需要
	 * @param base64Image
	 * @return
	 */
	public static String compressImageShangtang(String base64Image) {
		// Strips the prefix and detects the type so the output keeps the input's format, then
		// halves both sides at quality 0.25 through imageCompress, which returns "" on
		// IOException.
		base64Image = replacePre(base64Image);
		byte[] bytes = Base64.decode(base64Image); 
		ImageInfoVO imageInfoVO = getImgType(bytes);
		return imageCompress(base64Image, (float) 0.5, (float) 0.25, imageInfoVO.getImageType());
	}

	/**
	 * 判断图片大小 
	 * @param image
	 * @return
	 */
	public static float getImageSize(String image) {
		// Feeds the character-based byte estimate into bytesToKB, so the figure is in megabytes,
		// truncated to one decimal.
		Integer size =ImageUtil.imageSize(image);
		return ImageUtil.bytesToKB(size);
	}



}
