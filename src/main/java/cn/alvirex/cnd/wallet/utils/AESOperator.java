/*
 * Encrypts and decrypts token text with AES in CBC mode, and turns the cipher bytes into one-line
 * Base64 and back. One instance is shared and created on first use. Each call builds a fresh
 * Cipher, so calls never share cipher state.
 */
package cn.alvirex.cnd.wallet.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) of the token text, shared with the server; the cipher text travels as
 * Base64.
 */
public class AESOperator {

    /**
     * The 16 UTF-8 bytes of this text make the cipher run as AES-128. AES accepts only 16, 24 or
     * 32 key bytes; any other length fails at init.
     */
    private static final String KEY = "cnd.wallet.token";
    /**
     * CBC needs an IV of exactly one 16-byte block, and this 16-character text gives exactly that.
     */
    private static final String IV = "0102030405060708";

    private static AESOperator instance;

    /**
     * Synchronized so two threads calling first at the same time cannot create two instances.
     */
    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    private Cipher cipher(int mode) throws Exception {
        // A Cipher holds state between init and doFinal, so each call gets its own.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public String encrypt(String text) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on one line, which lets it travel as a single header value.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        // Input that is not valid Base64, or whose decrypted padding is wrong, throws; the caller
        // has to handle that.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
