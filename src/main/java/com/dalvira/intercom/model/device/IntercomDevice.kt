/*
 * Defines what every intercom peer exposes: its identity (id, shortId, name, version, type), its
 * current call status, and the parts needed to play its audio. The audio parts are an Opus
 * decoder, a resampler, the system sample rate and the last sequence number seen. Incoming
 * AudioSample messages enter through incomingAudioSample.
 */
package com.dalvira.intercom.model.device

import app.audio.SampleRateProvider
import com.jalvivo.rxbilling2.Resampler
import com.dalvira.intercom.model.IntercomCallStatus
import com.torreren.opuslib.OpusDecoder
import com.dalvira.protocol.IcomProto

interface IntercomDevice {
    var name: String
    val id: String
    val type: Type
    val version: Int
    var intercomCallStatus: IntercomCallStatus
    val resampler: Resampler
    val opusDecoder: OpusDecoder
    fun getFirstAudioSample(): ShortArray
    val systemSampleRate: SampleRateProvider
    val shortId: Int
    var lastSeqNumber: Int
    fun incomingAudioSample(audioSample : IcomProto.AudioMsg.AudioSample)

    /**
     * getDeviceType in DeviceUtils returns UNKNOWN for unrecognized protocol values.
     */
    enum class Type { WIFI, BLUETOOTH, NEARBY, FORWARDED, UNKNOWN }

}
