package com.peldeno.cc;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's text encryption, shared with the IM and API servers: message bodies, request tokens and
 * login passwords travel as its ASCII output.
 * EncryptMsg: AES-128/CBC/PKCS5 with the fixed app key and a random IV, Base64 of IV + cipher text;
 * DecryptMsg reverses it (text that is not such output comes back unchanged).
 * EncryptPass: the password's SHA-256 as hex, which the server compares with its own.
 */
public class Security {

    private static final byte[] APP_KEY = "cc-im-app-key-01".getBytes(StandardCharsets.US_ASCII);
    private static final int IV_LENGTH = 16;

    private static final Security instance = new Security();
    private final SecureRandom random = new SecureRandom();

    public static Security getInstance() {
        return instance;
    }

    private Security() {
    }

    public byte[] EncryptMsg(String text) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return Base64.encodeBase64(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] DecryptMsg(String text) {
        if (text == null) {
            return new byte[0];
        }
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        if (!Base64.isBase64(raw)) {
            return raw;
        }
        byte[] in = Base64.decodeBase64(raw);
        if (in.length <= IV_LENGTH || (in.length - IV_LENGTH) % 16 != 0) {
            return raw;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
            return cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            return raw;
        }
    }

    public byte[] EncryptPass(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString().getBytes(StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
