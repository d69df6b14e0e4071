/*
 * Stand-in for libwbuscrypt, the native library behind com.pelbevo.encrypt.WbusEncrypt.
 * The real library cannot be had; this one only keeps the contract the app relies on: Encrypt
 * turns the live-query path into bytes that the back-end (here the server stand-in in
 * stubs/server) turns back with Decrypt. The encoding is a plain XOR with a fixed key, so it is
 * its own inverse; it protects nothing.
 */
#include <jni.h>

static const char KEY[] = "wbus-stand-in";

static jbyteArray xor_key(JNIEnv *env, jbyteArray in)
{
    if (in == NULL)
        return NULL;
    jsize len = (*env)->GetArrayLength(env, in);
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (out == NULL)
        return NULL;
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    for (jsize i = 0; i < len; i++)
        dst[i] = (jbyte) (src[i] ^ KEY[i % (sizeof(KEY) - 1)]);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_pelbevo_encrypt_WbusEncrypt_Encrypt(JNIEnv *env, jclass cls, jobject context, jbyteArray data)
{
    return xor_key(env, data);
}

JNIEXPORT jbyteArray JNICALL
Java_com_pelbevo_encrypt_WbusEncrypt_Decrypt(JNIEnv *env, jclass cls, jobject context, jbyteArray data)
{
    return xor_key(env, data);
}
