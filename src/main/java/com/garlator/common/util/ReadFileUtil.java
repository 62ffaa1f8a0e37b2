/*
 * Reads a whole file into memory as a byte array, and copies a file into a target directory.
 * Before copying, the upload path creates the directory if it is absent and renames any existing
 * file of the same name to a timestamped .bak file, so the earlier copy is kept. Both methods use
 * the class-wide log4j logger or the standard error stream to report problems.
 */
package com.garlator.common.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class ReadFileUtil {
    private static Logger logger = Logger.getLogger(ReadFileUtil.class);
    /**
     * Reads the stream in 1024-byte chunks until read returns -1. An IOException is printed and
     * rethrown, and the finally block closes the stream quietly so it is also released on the
     * failure path.
     */
    public static byte[] getByte(File file) throws IOException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            byte[] temp = new byte[1024];
            int size=0;
            // read returns how many bytes it actually filled, so only that many are written. For
            // example, a 2500-byte file is copied as 1024, 1024 and then 452 bytes.
            while ((size = in.read(temp)) != -1)
            {
                out.write(temp, 0, size);
            }
            in.close();
            //将文件转换为byte数组
            byte[] content = out.toByteArray();
            out.close();
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * 文件上传
     * @param file  File类型，为要上传的文件
     * @param filePath String类型，为上传文件存放路径
     * @param fileName String类型，为上传文件名称
     * @return 如果file或filePath为null，则返回null，否则返回上传成功后的文件名称
     * @throws IOException
     */
    public static String upload(File file,String filePath,String fileName) throws IOException{
        // Only file and filePath are checked for null; fileName goes straight into new File.
        if(null == file || null == filePath ){
            logger.error("input parameter is null!");
            return null;
        }
        // 1、生成输出目录
        File path = new File(filePath);
        if (!path.exists()) {
            //如果目录不存在，则新建该目录
            path.mkdirs();
        }
        logger.info("上传文件路径：" + filePath);

        // 2、备份同名文件(根据上传文件名称判断)
        File f = new File(path, fileName);
        if (f.exists()) {
            // The backup sits in the same directory and is named fileName.yyyyMMddHHmmss.bak.
            // copyFile below then writes to the freed name.
            String bakFile = filePath + "/" + fileName + "." + DateFormater.dateToString("yyyyMMddHHmmss", new java.util.Date()) + ".bak";
            f.renameTo(new File(bakFile));
        }
        // 3、复制文件
        FileUtils.copyFile(file, f);
        logger.info("保存文件成功：" + f.getName());
        // Only the bare file name is returned, not the directory path.
        return f.getName();
    }
}
