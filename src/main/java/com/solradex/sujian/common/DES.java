/*
 * Decrypts a Base64 reply body with DES in CBC mode and returns it as UTF-8 text.
 */
package com.solradex.sujian.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 接口返回内容的解密：DES/CBC/PKCS5Padding，密钥与向量都是 DES_KEY，内容为 Base64。
 */
public class DES {

    /**
     * Bad Base64, a decoded length that is not a multiple of 8 bytes, or wrong padding all reach
     * the caller as an exception; nothing is caught here.
     */
    public static String decryptBasedDes(String data) throws Exception {
        byte[] key = CommonValue.DES_KEY.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }
}
