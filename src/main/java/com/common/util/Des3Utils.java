/*
 * Encrypts text with a fixed key and IV, both taken as UTF-8 bytes, and returns the cipher text as
 * unwrapped Base64. The key factory and cipher are built anew on every call.
 */
package com.common.util;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES (DESede/CBC/PKCS5Padding) for the order data handed to the server; the result is Base64.
 */
public class Des3Utils {

    private final static String secretKey = "hsxyPayDataDesedeKey2024";
    private final static String iv = "01234567";

    public static String encodeText(String plainText) throws Exception {
        // DESedeKeySpec throws InvalidKeyException for fewer than 24 key bytes and otherwise uses
        // the first 24.
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes(StandardCharsets.UTF_8));
        Key deskey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // CBC with DESede takes an IV of exactly 8 bytes, one block.
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        // PKCS5 padding always adds bytes up to the next multiple of 8: a 10-byte text gives 16
        // bytes, a 16-byte text 24.
        byte[] encryptData = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return android.util.Base64.encodeToString(encryptData, android.util.Base64.NO_WRAP);
    }
}
