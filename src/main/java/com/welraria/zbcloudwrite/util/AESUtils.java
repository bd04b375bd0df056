package com.welraria.zbcloudwrite.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 密码加密：AES/CBC/PKCS5Padding，固定密钥和向量，结果 Base64 编码。服务端用同一密钥解密。
 */
public class AESUtils {
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /** 16 ASCII bytes = AES-128 key. The server keeps the same value. */
    public static final String KEY = "ZBCloudWrite@Key";
    /** 16 ASCII bytes IV. */
    public static final String IV = "ZBCloudWrite@IV0";

    /**
     * Encrypts the UTF-8 bytes of text. Base64.DEFAULT wraps lines with "\n", which callers strip.
     */
    public static String encryptAES(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }
}
