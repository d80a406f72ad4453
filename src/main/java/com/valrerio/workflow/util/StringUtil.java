/*
 * String and stream helpers. md5 hashes the UTF-8 bytes with MD5 and Base64-encodes the 16-byte
 * digest, giving 24 characters.
 */
package com.valrerio.workflow.util;

import com.valrerio.core.sys.DataNewDebug;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Base64;

/**
 * 描述: 字符串工具类
 * 
 */
public final class StringUtil {

    private StringUtil() {

    }

    private static String getBase64(byte[] data) {
        Base64 base64 = new Base64();
        return base64.encodeToString(data);
    }

    /**
     * Any exception, including one from a null input, is printed and null is returned.
     */
    public static String md5(String data) {
        try {
            byte[] btInput = data.getBytes("utf-8");
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();

            return getBase64(md);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static InputStream getStream(String url) {
        DataNewDebug.assertArgumentNullOrEmpty(url, "url", null);

        InputStream in = null;
        if (url.startsWith("resource://")) {
            String path = url.substring("resource://".length());
            in = StringUtil.class.getResourceAsStream(path);
        } else if (url.startsWith("file://")) {
            String path = url.substring("file://".length());
            try {

                in = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                in = null;
            }
        }


        return in;
    }
}
