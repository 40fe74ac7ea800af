/*
 * Encrypts a string with an RSA public key kept as Base64 text in the app's assets, and returns
 * the ciphertext as Base64 without line breaks. The key file is read and parsed again on every
 * call. Any exception, including one from a missing asset or a bad key, ends in a null result.
 */
package com.zenvafen.common.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密：公钥为 assets/rsa_public_key.txt（X.509 DER 的 Base64），
 * RSA/ECB/PKCS1Padding，结果为 Base64（NO_WRAP）
 */
public class RSAUtil2 {

    private static final String PUBLIC_KEY_FILE = "rsa_public_key.txt";

    /**
     * @return 密文的 Base64；失败返回 null
     */
    public static String encryptByPublic(Context context, String content) {
        if (context == null || content == null) {
            return null;
        }
        try {
            PublicKey publicKey = readPublicKey(context);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 v1.5 padding allows at most the key size in bytes minus 11 per block, so
            // longer UTF-8 content makes doFinal throw and the method return null; for example, a
            // 2048-bit key takes at most 245 bytes.
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static PublicKey readPublicKey(Context context) throws Exception {
        InputStream in = context.getAssets().open(PUBLIC_KEY_FILE);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // trim drops a trailing newline or spaces around the key text before Base64 decoding.
            String keyText = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            byte[] keyBytes = Base64.decode(keyText, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        } finally {
            in.close();
        }
    }
}
