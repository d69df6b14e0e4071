/*
 * Declares native encrypt and decrypt entry points backed by the wbuscrypt library, which is
 * loaded when the class is first initialised.
 */
package com.pelbevo.encrypt;

public class WbusEncrypt {

    public static native byte[] Encrypt(Object arg, byte[] arg1);

    public static native byte[] Decrypt(Object arg, byte[] arg1);

    static {
        System.loadLibrary("wbuscrypt");
    }

}
