/*
 * Holds the sample rate and channel count handed with each PCM buffer to receivePCMData.
 */
package com.tuya.smart.camera.camerasdk.bean;

/** Describes one PCM audio frame. */
public class TuyaAudioFrameInfo {

    public int nSampleRate;
    public int nChannelcount;

    public TuyaAudioFrameInfo(int nSampleRate, int nChannelcount) {
        this.nSampleRate = nSampleRate;
        this.nChannelcount = nChannelcount;
    }
}
