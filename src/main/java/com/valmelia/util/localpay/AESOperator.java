/*
 * Encrypts and decrypts strings with AES for the points-server exchange. Both directions build the
 * same cipher from the key: encrypt turns UTF-8 text into Base64 through RSA2.encryptBASE64, and
 * decrypt reverses this through RSA2.decryptBASE64.
 */
package com.valmelia.util.localpay;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the points-server exchange: AES/CBC/PKCS5Padding, the 16-character key's UTF-8 bytes
 * as key and IV, the cipher text in Base64.
 */
public class AESOperator {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String text, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        // Padding rounds the output up to a multiple of 16 bytes: a 20-byte text becomes 32 bytes,
        // which is 44 Base64 characters.
        return RSA2.encryptBASE64(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8)));
    }

    public static String decrypt(String text, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(RSA2.decryptBASE64(text)), UTF8);
    }

    private static Cipher cipher(int mode, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The key must be exactly 16 bytes, because the same array serves as the AES key and as
        // the 16-byte CBC IV. utils.getNoc(16) gives 16 ASCII characters, which is 16 bytes; any
        // other length makes init throw.
        byte[] raw = key.getBytes(UTF8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(raw, "AES"), new IvParameterSpec(raw));
        return cipher;
    }
}
