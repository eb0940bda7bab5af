/*
 * Signs a string with RSA over a SHA-1 digest, taking the private key and returning the signature
 * as Base64 text.
 */
package com.telradex.cuotiben.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 对数据进行签名
 */
public class SignUtils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    private static final String CHARSET = "UTF-8";


    /**
     * RSA签名
     *
     * @param content    待签名数据
     * @param privateKey 私钥
     * @return 签名值
     */
    public static String sign(String content, String privateKey) {

        // Stays null when any step throws, such as malformed Base64 or a key that is not RSA, so
        // callers get null rather than an exception.
        String signedContent = null;
        try {

            // The key text must be the Base64 form of a PKCS#8-encoded private key; it is decoded
            // with this package's Base64 helper.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));

            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

            PrivateKey priKey = keyFactory.generatePrivate(keySpec);

            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);

            signature.initSign(priKey);

            // The content is signed as UTF-8 bytes, so a verifier must hash the same encoding.
            signature.update(content.getBytes(CHARSET));

            byte[] signed = signature.sign();

            signedContent = Base64.encode(signed);


        } catch (Exception e) {

            e.printStackTrace();

        }

        return signedContent;

    }
}
