/*
 * Stand-in for the missing native library "ibdspjni": the JNI side of
 * com.jalvivo.rxbilling2.Amplitude, Preprocessor and Resampler, handing on to libibdsp.so
 * (ibdsp.c, over Debian's libspeexdsp). Built by stubs/jni/build.sh.
 */
#include <jni.h>
#include <stdint.h>
#include "ibdsp.h"

#define HANDLE(p) ((void *) (intptr_t) (p))

JNIEXPORT jint JNICALL Java_com_jalvivo_rxbilling2_Amplitude_runAmplitude(JNIEnv *env, jclass c, jshortArray input) {
    jsize n = (*env)->GetArrayLength(env, input);
    jshort *in = (*env)->GetShortArrayElements(env, input, 0);
    int a = ibdsp_amplitude(in, n);
    (*env)->ReleaseShortArrayElements(env, input, in, JNI_ABORT);
    return a;
}

JNIEXPORT jlong JNICALL Java_com_jalvivo_rxbilling2_Preprocessor_initPreprocessor(JNIEnv *env, jobject o,
        jint frameSize, jint rate, jint denoise, jint vad, jint agc, jint agcLevel) {
    return (jlong) (intptr_t) ibdsp_preprocessor_new(frameSize, rate, denoise, vad, agc, agcLevel);
}

JNIEXPORT jint JNICALL Java_com_jalvivo_rxbilling2_Preprocessor_destroyPreprocessor(JNIEnv *env, jobject o, jlong p) {
    if (p) ibdsp_preprocessor_free(HANDLE(p));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalvivo_rxbilling2_Preprocessor_runPreprocessor(JNIEnv *env, jobject o, jlong p, jshortArray input) {
    if (!p) return -1;
    jshort *frame = (*env)->GetShortArrayElements(env, input, 0);
    int r = ibdsp_preprocess(HANDLE(p), frame);
    (*env)->ReleaseShortArrayElements(env, input, frame, 0);
    return r;
}

JNIEXPORT jlong JNICALL Java_com_jalvivo_rxbilling2_Resampler_initResampler(JNIEnv *env, jobject o, jint inRate, jint outRate, jint quality) {
    return (jlong) (intptr_t) ibdsp_resampler_new(inRate, outRate, quality);
}

JNIEXPORT jint JNICALL Java_com_jalvivo_rxbilling2_Resampler_destroyResampler(JNIEnv *env, jobject o, jlong p) {
    if (p) ibdsp_resampler_free(HANDLE(p));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jalvivo_rxbilling2_Resampler_runResample(JNIEnv *env, jobject o, jlong p, jshortArray input, jshortArray output) {
    if (!p) return -1;
    jsize inLen = (*env)->GetArrayLength(env, input), outLen = (*env)->GetArrayLength(env, output);
    jshort *in = (*env)->GetShortArrayElements(env, input, 0);
    jshort *out = (*env)->GetShortArrayElements(env, output, 0);
    int r = ibdsp_resample(HANDLE(p), in, inLen, out, outLen);
    (*env)->ReleaseShortArrayElements(env, output, out, 0);
    (*env)->ReleaseShortArrayElements(env, input, in, JNI_ABORT);
    return r;
}
