/*
 * Stand-in for the missing native library "intercomopusjni": the JNI side of
 * com.torreren.opuslib.OpusEncoder and OpusDecoder, handing on to libintercomopus.so
 * (intercomopus.c, over Debian's libopus). Built by stubs/jni/build.sh.
 */
#include <jni.h>
#include <stdint.h>
#include "intercomopus.h"

#define HANDLE(p) ((void *) (intptr_t) (p))

JNIEXPORT jlong JNICALL Java_com_torreren_opuslib_OpusEncoder_nativeInit(JNIEnv *env, jobject o, jint rate) {
    return (jlong) (intptr_t) intercomopus_encoder_new(rate);
}

JNIEXPORT jint JNICALL Java_com_torreren_opuslib_OpusEncoder_nativeSetBitrate(JNIEnv *env, jobject o, jlong h, jint bps) {
    return h ? intercomopus_set_bitrate(HANDLE(h), bps) : -1;
}

JNIEXPORT jint JNICALL Java_com_torreren_opuslib_OpusEncoder_nativeEncode(JNIEnv *env, jobject o, jlong h, jshortArray pcm, jbyteArray data) {
    if (!h) return -1;
    jsize samples = (*env)->GetArrayLength(env, pcm), max = (*env)->GetArrayLength(env, data);
    jshort *in = (*env)->GetShortArrayElements(env, pcm, 0);
    jbyte *out = (*env)->GetByteArrayElements(env, data, 0);
    int n = intercomopus_encode(HANDLE(h), in, samples, (unsigned char *) out, max);
    (*env)->ReleaseByteArrayElements(env, data, out, 0);
    (*env)->ReleaseShortArrayElements(env, pcm, in, JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL Java_com_torreren_opuslib_OpusEncoder_nativeRelease(JNIEnv *env, jobject o, jlong h) {
    if (h) intercomopus_encoder_free(HANDLE(h));
}

JNIEXPORT jlong JNICALL Java_com_torreren_opuslib_OpusDecoder_nativeInit(JNIEnv *env, jobject o, jint rate) {
    return (jlong) (intptr_t) intercomopus_decoder_new(rate);
}

JNIEXPORT jint JNICALL Java_com_torreren_opuslib_OpusDecoder_nativeDecode(JNIEnv *env, jobject o, jlong h, jbyteArray data, jshortArray pcm) {
    if (!h) return -1;
    jsize bytes = (*env)->GetArrayLength(env, data), max = (*env)->GetArrayLength(env, pcm);
    jbyte *in = (*env)->GetByteArrayElements(env, data, 0);
    jshort *out = (*env)->GetShortArrayElements(env, pcm, 0);
    int n = intercomopus_decode(HANDLE(h), (unsigned char *) in, bytes, out, max);
    (*env)->ReleaseShortArrayElements(env, pcm, out, 0);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL Java_com_torreren_opuslib_OpusDecoder_nativeRelease(JNIEnv *env, jobject o, jlong h) {
    if (h) intercomopus_decoder_free(HANDLE(h));
}
