/*
 * Turns strings into Base64 AES ciphertext and back. encrypt takes UTF-8 bytes through
 * AES/CBC/PKCS7Padding and then Base64 without line breaks, and decrypt reverses each step. Both
 * derive the key the same way on every call and share one IV field, which is what lets decrypt
 * undo encrypt. Any failure yields a fallback string literal instead of an exception.
 */
package com.belremex.ec.android.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private static final byte[] emptyIv = new byte[16];

    public static String decrypt(final String str) {
        try {
            // Bad Base64, a wrong key or corrupt padding all land in the catch below.
            SecretKeySpec localSecretKeySpec = deriveKey("");
            byte[] encrypted = Base64.decode(str, Base64.NO_WRAP);
            byte[] decrypted = decryptBytes(localSecretKeySpec, emptyIv, encrypted);
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encrypt(final String str) {
        try {
            SecretKeySpec localSecretKeySpec = deriveKey("");
            byte[] plaintext = str.getBytes("UTF-8");
            // Padding rounds up to whole 16-byte blocks: 5 bytes become 16 (24 Base64 chars), and
            // 16 bytes become 32, because a full pad block is added.
            byte[] encrypted = encryptBytes(localSecretKeySpec, emptyIv, plaintext);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec deriveKey(String key)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // SHA-256 yields 32 bytes, so the key is an AES-256 key.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] keyBytes = key.getBytes("UTF-8");
        md.update(keyBytes, 0, keyBytes.length);
        byte[] digest = md.digest();
        return new SecretKeySpec(digest, "AES");
    }

    private static byte[] encryptBytes(SecretKeySpec keySpec, byte[] iv, byte[] input)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }

    private static byte[] decryptBytes(SecretKeySpec keySpec, byte[] iv, byte[] input)
            throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
        return cipher.doFinal(input);
    }
}
