/* Stand-in for the missing native Opus library "intercomopus": its interface (see intercomopus.c). */
void *intercomopus_encoder_new(int rate);
int intercomopus_set_bitrate(void *enc, int bps);
int intercomopus_encode(void *enc, const short *pcm, int samples, unsigned char *data, int max_bytes);
void intercomopus_encoder_free(void *enc);
void *intercomopus_decoder_new(int rate);
int intercomopus_decode(void *dec, const unsigned char *data, int bytes, short *pcm, int max_samples);
void intercomopus_decoder_free(void *dec);
