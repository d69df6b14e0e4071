package com.pelbevo.encrypt;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 padding; the public key is given as Base64 of its X.509 encoding.
 */
public class RSACoder {

    public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(new Base64x(0).decode(key));
        Key publicKey = KeyFactory.getInstance("RSA").generatePublic(spec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
