/*
 * Gzip helpers: unzip inflates a stream, turns the bytes into a String and returns the result of
 * Encrypt.decode on it, while the compress pair gzips a byte array or a stream; an email regex
 * check is also here. Errors are printed and reported as null rather than thrown, except by the
 * stream form of compress.
 */
package com.belvetec.ang.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
* 压缩工具
*/
public class ZipUtils {


	 /**
     * <p>解压数据</p>
     * @param data gzip 压缩的数据
     * @return 解压并解密后的数据
     */
    public static String unzip(InputStream data) {
        GZIPInputStream gzipData = null;
        try {
            // A null stream returns null before anything is opened.
            if (data == null) {
                return null;
            }
            gzipData = new GZIPInputStream(new BufferedInputStream(data));

            Log.i("kd", "文件解压中1。。。");

            //开始读取数据
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int n = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read reports the end of the stream with -1.
            while((n = gzipData.read(buffer)) > 0){
                output.write(buffer, 0, n);
            }

            //解压完成
            gzipData.close();
            output.close();

            // The bytes are turned into text with the platform default charset before
            // Encrypt.decode.
            return Encrypt.decode(new String(output.toByteArray()));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 出错时也关闭流（gzip 流会一并关闭 data）
            try {
                // Closing the gzip stream also closes data, so only one of them is closed here;
                // data alone is closed when the gzip header could not be read.
                if (data != null) {
                    (gzipData != null ? gzipData : data).close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
// -----------------------------------压缩数据-------------------------------------------------------------------
	/**
	* 压缩
	* @param data 原始数据
	* @return 压缩后的数据，出错时为 null
	*/
	public static byte[] compress(byte[] data) {
		byte[] result = null;
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// toByteArray still works after the helper has closed the output, since closing a
			// ByteArrayOutputStream has no effect. A null data array throws inside the try, so
			// null is returned.
			compress(inputStream, outputStream);
			result = outputStream.toByteArray();
			outputStream.flush();
			outputStream.close();
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	* 用 GZIPOutputStream 进行压缩
	* @param data 输入流
	* @param output 输出流
	*/
	public static void compress(InputStream data, OutputStream output) throws Exception {
		GZIPOutputStream gzipOutputStream = new GZIPOutputStream(output);
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = data.read(buffer, 0, buffer.length)) != -1) {
			gzipOutputStream.write(buffer, 0, len);
		}
		// finish writes the gzip trailer; close then also closes the caller's output stream.
		gzipOutputStream.finish();
		gzipOutputStream.close();
	}

	/**
	 * 验证邮箱
	 * @param email 目标字符串
	 * @return 是邮箱返回 true
	 */
	public static boolean isEmail(String email) {
		String check = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(email);
		return matcher.matches();
	}
}
