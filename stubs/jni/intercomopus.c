/*
 * Stand-in for the missing native Opus library "intercomopus" (no .so ships with the app): mono
 * voice encoder and decoder that com.torreren.opuslib.{OpusEncoder,OpusDecoder} reach through
 * libintercomopusjni.so, handed on to Debian's libopus. Built by stubs/jni/build.sh.
 */
#include <opus.h>
#include "intercomopus.h"

void *intercomopus_encoder_new(int rate) {
    int err = 0;
    OpusEncoder *enc = opus_encoder_create(rate, 1, OPUS_APPLICATION_VOIP, &err);
    return err == OPUS_OK ? enc : 0;
}

int intercomopus_set_bitrate(void *enc, int bps) {
    return opus_encoder_ctl((OpusEncoder *) enc, OPUS_SET_BITRATE(bps));
}

/* Encodes one frame (samples per channel, e.g. 960 = 20 ms at 48 kHz); bytes written or < 0. */
int intercomopus_encode(void *enc, const short *pcm, int samples, unsigned char *data, int max_bytes) {
    return opus_encode(enc, pcm, samples, data, max_bytes);
}

void intercomopus_encoder_free(void *enc) {
    opus_encoder_destroy(enc);
}

void *intercomopus_decoder_new(int rate) {
    int err = 0;
    OpusDecoder *dec = opus_decoder_create(rate, 1, &err);
    return err == OPUS_OK ? dec : 0;
}

/* Decodes one packet; samples written or < 0. */
int intercomopus_decode(void *dec, const unsigned char *data, int bytes, short *pcm, int max_samples) {
    return opus_decode(dec, data, bytes, pcm, max_samples, 0);
}

void intercomopus_decoder_free(void *dec) {
    opus_decoder_destroy(dec);
}
