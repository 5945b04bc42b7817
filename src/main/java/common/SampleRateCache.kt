package common

/**
 * The output sample rate that a SampleRateProvider resolved, shared by the whole process;
 * zero or less while no provider has resolved it.
 */
var cachedSampleRate: Int = 0
