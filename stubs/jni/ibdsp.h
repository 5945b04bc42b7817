/* Stand-in for the missing native DSP library "ibdsp": its interface (see ibdsp.c). */
#define IBDSP_VOICE 99
int ibdsp_amplitude(const short *in, int n);
void *ibdsp_preprocessor_new(int frame_size, int rate, int denoise, int vad, int agc, int agc_level);
int ibdsp_preprocess(void *st, short *frame);
void ibdsp_preprocessor_free(void *st);
void *ibdsp_resampler_new(int in_rate, int out_rate, int quality);
int ibdsp_resample(void *st, const short *in, int in_len, short *out, int out_len);
void ibdsp_resampler_free(void *st);
