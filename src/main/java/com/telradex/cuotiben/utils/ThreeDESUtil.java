/*
 * Encrypts and decrypts strings with Triple DES in CBC mode with PKCS5 padding, using a key and IV
 * held as constants. encrypt returns Base64 text that is then URL-encoded. decrypt expects plain
 * Base64 with no URL decoding, so an encrypt result must be URL-decoded before it goes back
 * through decrypt. Text is UTF-8 on both sides.
 */
package com.telradex.cuotiben.utils;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加密工具类
 */
public class ThreeDESUtil {
    // 密钥
    private static final String KEY = "YOUR_3DES_KEY_24_BYTES__";
    private static final String IV = "IV_8BYTE";
    private static final String CHARSET = "utf-8";

    /**
     * 加密
     *
     * @param src 需要加密的数据
     */
    public static String encrypt(String src) {
        // If any step throws, the unencrypted input is returned as is, so the result does not show
        // whether encryption happened.
        String result = src;
        try {
            // DESedeKeySpec uses the first 24 key bytes and throws if there are fewer; getBytes
            // here uses the platform default charset.
            DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey secretKey = keyFactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            // DESede works on 8-byte blocks, so the IV must be exactly 8 bytes.
            IvParameterSpec ips = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);
            byte[] b = cipher.doFinal(src.getBytes(CHARSET));
            // 通过Base64转码返回
            result = android.util.Base64.encodeToString(b, android.util.Base64.DEFAULT);
            result = URLEncoder.encode(result, CHARSET);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解密
     *
     * @param res 密文
     * @throws Exception
     */
    public static String decrypt(String res) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(KEY.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory
                .getInstance("desede");
        SecretKey sk = keyFactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec ips = new IvParameterSpec(IV.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, sk, ips);

        // 通过Base64转码
        byte[] retByte = android.util.Base64.decode(res, android.util.Base64.DEFAULT);
        byte[] b = cipher.doFinal(retByte);
        return new String(b, CHARSET);
    }

}
