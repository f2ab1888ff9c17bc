/*
 * Checks TuyaCameraSDK's static calls by the events, replies and files they produce. One Calls
 * object is both the registered listener and every OperationCallBack, so each event appends a line
 * in arrival order. Before each test, device "k" is recreated and connected afresh. expect then
 * compares the whole list, with sid filled in, against one string.
 */
package com.tuya.smart.camera.camerasdk;

import static com.tuya.smart.camera.camerasdk.TuyaCameraSDK.*;
import static org.junit.Assert.*;

import android.os.Environment;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.monitor.IRegistorIOTCListener;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuyaCameraSDKTest {

    /**
     * A 16x16 frame: a 256-byte Y plane (16*16) and 64-byte U and V planes, tagged "cam" as given
     * to createDevice.
     */
    private static final String FRAME = "frame %1$d 256 64 64 16x16 cam";
    private static final String PCM = "pcm %1$d 640 8000/1 cam";

    private final Calls got = new Calls();
    private final File dir = Environment.getExternalStorageDirectory();
    private int sid;

    @Before
    public void connectDevice() {
        setmIRegistorListener(got);
        destroyCamera("k", 1);
        createDevice("k", "cam", 0);
        sid = connect("k", "", "", 1);
        // connect itself reports a status event, so clearing the list leaves each test with only
        // its own calls.
        got.clear();
    }

    // The calls that reached the listener and callbacks, %1$d standing for sid.
    private void expect(String calls) {
        // ArrayList.toString yields "[a, b]", so both the order and the count of calls must match
        // exactly.
        assertEquals(String.format(calls, sid), got.toString());
    }

    @Test
    public void setupAndLog() throws Exception {
        setLogPath(dir + "/log");
        audioLOG(1, 2, "hi");
        assertEquals(-4, initSDK("any key"));
        assertEquals("1 2 hi\n", Files.readString(new File(dir, "log").toPath()));
    }

    @Test
    public void deviceAndSession() {
        // The old session ends with status -14, and the new one opens with status 0 under its own
        // id.
        disconnect(sid);
        int second = connect("k", "", "", 1);
        expect("[status cam %1$d -14, status cam " + second + " 0]");
    }

    @Test
    public void writeFileWritesTheGivenLength() throws Exception {
        // Only the first len bytes of each buffer are appended: {1,2}, then {4}, giving {1,2,4}.
        writeFile(new byte[] {1, 2, 3}, 2);
        writeFile(new byte[] {4, 5}, 1);
        assertArrayEquals(new byte[] {1, 2, 4}, Files.readAllBytes(new File(dir, "audio/audio.pcm").toPath()));
    }

    @Test
    public void cameraSettings() {
        // Clarity 4, set under trace 7, reads back as 4 under trace 8.
        setVideoClarity(sid, 4, got, 7);
        getVideoClarity(sid, got, 8);
        setMute("k", sid, got, 9);
        assertEquals(1, getMute("k", 1));
        expect("[ok %1$d 7 4, ok %1$d 8 4, ok %1$d 9 1]");
    }

    @Test
    public void liveView() {
        startPlay(sid, got, 2);
        expect("[ok %1$d 2 playing, " + FRAME + ", " + PCM + "]");
    }

    @Test
    public void sdCardPlayback() {
        // Its reply is removed first and is checked only for ending with February 2024's days 28
        // and 29.
        getRecordDaysByMonth(sid, "2024-02", got, 1);
        // 1970-01-02 spans epoch seconds 86400 to 172799 (2*86400-1), the range the reply must
        // hold.
        getRecordFragmentsByDay(sid, "1970-01-02", got, 2);
        startPlayBack(sid, 1000, 2000, 1, got, got, 3);
        assertTrue(got.remove(0).endsWith(",28,29"));
        expect("[ok %1$d 2 86400,172799, ok %1$d 3 playback, " + FRAME + ", " + PCM + ", ok %1$d 3 finished]");
    }

    @Test
    public void recordingAndSnapshot() {
        startRecordLocalMp4("k", dir + "/rec", "", "", 1);
        startPlay(sid, got, 1);
        stopRecordLocalMp4("k", 1);
        snapshot("k", dir + "/shot", 2);
        // 384 is the sum of FRAME's planes, 256+64+64, and 256 matches the Y plane size alone.
        assertEquals(384, new File(dir, "rec").length());
        assertEquals(256, new File(dir, "shot").length());
    }

    @Test
    public void talk() {
        startAudioTalk(sid, got, 1);
        assertEquals(10, sendAudioTalkData(sid, new byte[10], 1));
    }

    @Test
    public void cloudPlaybackMuted() {
        playCloudDataWithStartTime("k", 5000, 6000, true, "", "", got, got, 3);
        // The cloud reply comes under session 0, so sid is zeroed for FRAME to match; muted
        // playback expects no PCM line.
        sid = 0;
        expect("[ok 0 3 cloud, " + FRAME + ", ok 0 3 finished]");
    }

    @Test
    public void speakerEcho() {
        audioOpenPlayback();
        // Only 2 bytes echo back: capacity 2, first byte 7.
        playAudioFrame(new byte[] {7, 8, 9}, 2);
        audioClosePlayback();
        expect("[echo 2 7]");
    }

    /** The listener and callback: keeps a line for each call that reaches it. */
    static class Calls extends ArrayList<String> implements IRegistorIOTCListener, OperationCallBack {

        /**
         * Logs capacities rather than contents, so tests compare only buffer sizes and frame info.
         */
        public void receiveFrameYUVData(int s, ByteBuffer y, ByteBuffer u, ByteBuffer v, TuyaVideoFrameInfo i, Object o) {
            add("frame " + s + " " + y.capacity() + " " + u.capacity() + " " + v.capacity() + " " + i.nWidth + "x" + i.nHeight + " " + o);
        }

        public void receivePCMData(int s, ByteBuffer b, TuyaAudioFrameInfo i, Object o) {
            add("pcm " + s + " " + b.capacity() + " " + i.nSampleRate + "/" + i.nChannelcount + " " + o);
        }

        public void onSessionStatusChanged(Object o, int s, int status) {
            add("status " + o + " " + s + " " + status);
        }

        public void receiveSpeakerEchoData(ByteBuffer b) {
            add("echo " + b.capacity() + " " + b.get(0));
        }

        public void onSuccess(int s, int trace, String data) {
            add("ok " + s + " " + trace + " " + data);
        }

        public void onFailure(int s, int trace, int err) {
            add("fail " + s + " " + trace + " " + err);
        }
    }
}
