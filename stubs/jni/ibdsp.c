/*
 * Stand-in for the missing native DSP library "ibdsp" (no .so ships with the app): the
 * amplitude, preprocessor (noise suppression, AGC, voice detection) and resampler routines that
 * com.jalvivo.rxbilling2.{Amplitude,Preprocessor,Resampler} reach through libibdspjni.so,
 * handed on to Debian's libspeexdsp. Built by stubs/jni/build.sh.
 */
#include <math.h>
#include <speex/speex_preprocess.h>
#include <speex/speex_resampler.h>
#include "ibdsp.h"

/* Root mean square of a block of 16-bit samples. */
int ibdsp_amplitude(const short *in, int n) {
    double sum = 0;
    for (int i = 0; i < n; i++) sum += (double) in[i] * in[i];
    return n > 0 ? (int) sqrt(sum / n) : 0;
}

/* The callers pass (frame size, rate, denoise, vad, agc, agc level), Speex's order and meaning:
 * AudioRecorder builds (960, 48000, 1, 0, 1, 24000) for the cleaning stage and
 * (960, 48000, 0, 1, 0, 0) for the voice detector. */
void *ibdsp_preprocessor_new(int frame_size, int rate, int denoise, int vad, int agc, int agc_level) {
    SpeexPreprocessState *st = speex_preprocess_state_init(frame_size, rate);
    if (!st) return 0;
    spx_int32_t on;
    on = denoise != 0; speex_preprocess_ctl(st, SPEEX_PREPROCESS_SET_DENOISE, &on);
    on = vad != 0; speex_preprocess_ctl(st, SPEEX_PREPROCESS_SET_VAD, &on);
    on = agc != 0; speex_preprocess_ctl(st, SPEEX_PREPROCESS_SET_AGC, &on);
    if (agc && agc_level > 0) {
        float level = (float) agc_level;
        speex_preprocess_ctl(st, SPEEX_PREPROCESS_SET_AGC_LEVEL, &level);
    }
    return st;
}

/* Processes one frame in place; 99 when the voice detector hears voice, else 0. */
int ibdsp_preprocess(void *st, short *frame) {
    int vad_on = 0;
    speex_preprocess_ctl(st, SPEEX_PREPROCESS_GET_VAD, &vad_on);
    int voice = speex_preprocess_run(st, frame);
    return vad_on && voice ? IBDSP_VOICE : 0;
}

void ibdsp_preprocessor_free(void *st) {
    speex_preprocess_state_destroy(st);
}

void *ibdsp_resampler_new(int in_rate, int out_rate, int quality) {
    int err = 0;
    SpeexResamplerState *st = speex_resampler_init(1, in_rate, out_rate, quality, &err);
    return err == RESAMPLER_ERR_SUCCESS ? st : 0;
}

/* Resamples in[0..in_len) into out[0..out_len); 0 on success, else Speex's error code. */
int ibdsp_resample(void *st, const short *in, int in_len, short *out, int out_len) {
    spx_uint32_t il = in_len, ol = out_len;
    return speex_resampler_process_int(st, 0, in, &il, out, &ol);
}

void ibdsp_resampler_free(void *st) {
    speex_resampler_destroy(st);
}
