/*
 * Wraps JCA RSA for the points-server exchange: encrypt parses a Base64 X.509 public key and
 * decrypt a Base64 PKCS#8 private key, and each runs a single doFinal. The Base64 helpers also
 * serve AESOperator and Autenticcations for their byte-to-text steps.
 */
package com.valmelia.util.localpay;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA of the points-server exchange (RSA/ECB/PKCS1Padding): keys are Base64 strings, the public
 * key X.509, the private key PKCS#8.
 */
public class RSA2 {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public static byte[] encrypt(byte[] data, String publicKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(decryptBASE64(publicKey))));
        // This is a single block: with PKCS#1 padding the data may be at most the key size in
        // bytes minus 11, for example 117 bytes for a 1024-bit key. The 16-byte AES key fits;
        // longer data throws IllegalBlockSizeException.
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, String privateKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(decryptBASE64(privateKey))));
        return cipher.doFinal(data);
    }

    public static String encryptBASE64(byte[] data) {
        // Encodes without line breaks, while decryptBASE64 also accepts text that has them.
        return Base64.getEncoder().encodeToString(data);
    }

    /** Decodes Base64; line breaks and spaces in the text are skipped. */
    public static byte[] decryptBASE64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
