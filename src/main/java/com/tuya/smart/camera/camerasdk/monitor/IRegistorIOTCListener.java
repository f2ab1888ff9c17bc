/*
 * Defines the callbacks that receive decoded video, audio, session-status and speaker-echo events,
 * each identified by session ID and an opaque device object.
 */
package com.tuya.smart.camera.camerasdk.monitor;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;

import java.nio.ByteBuffer;

public interface IRegistorIOTCListener {

    /**
     * Each YUV plane comes in its own buffer, with frame metadata and the device object.
     */
    void receiveFrameYUVData(int sessionId, ByteBuffer y, ByteBuffer u, ByteBuffer v,
                                    TuyaVideoFrameInfo videoFrameInfo, Object object);

    void receivePCMData(int sessionId, ByteBuffer sampleBuffer, TuyaAudioFrameInfo pcmDataParams, Object object);

    void onSessionStatusChanged(Object deviceHandle, int sessionID, int nStatus);

    void receiveSpeakerEchoData(ByteBuffer buf);
}
