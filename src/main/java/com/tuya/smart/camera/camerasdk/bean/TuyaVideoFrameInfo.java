/*
 * Holds a frame's width, height and timestamp, passed together with the Y, U and V buffers to
 * receiveFrameYUVData.
 */
package com.tuya.smart.camera.camerasdk.bean;

/** Describes one video frame: the size of its Y plane and its time in milliseconds. */
public class TuyaVideoFrameInfo {

    public int nWidth;
    public int nHeight;
    public long nTimeStamp;

    public TuyaVideoFrameInfo(int nWidth, int nHeight, long nTimeStamp) {
        this.nWidth = nWidth;
        this.nHeight = nHeight;
        this.nTimeStamp = nTimeStamp;
    }
}
