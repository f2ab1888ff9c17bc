/*
 * Declares the native bridge to the "camerasdk" library for camera sessions: connecting, live
 * play, playback, cloud playback, talk-back, recording and audio device control, keyed by session
 * IDs or p2pKey strings. Static On* methods forward video, audio, session-status and speaker-echo
 * events to one static IRegistorIOTCListener, which must be set through setmIRegistorListener
 * before any of them runs, since each dereferences it without a null check. writeFile is a
 * separate helper that appends raw bytes to a file on external storage.
 */
package com.tuya.smart.camera.camerasdk;

import android.os.Environment;
import android.util.Log;

import com.tuya.smart.camera.camerasdk.bean.TuyaAudioFrameInfo;
import com.tuya.smart.camera.camerasdk.bean.TuyaVideoFrameInfo;
import com.tuya.smart.camera.camerasdk.callback.OperationCallBack;
import com.tuya.smart.camera.camerasdk.monitor.IRegistorIOTCListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class TuyaCameraSDK {

    private static final String TAG ="TuyaCameraSDK";

    static {
        // Runs once when the class is first initialized; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown and none of the native methods can be used.
        System.loadLibrary("camerasdk");
    }




    /**
     * Error codes are instance fields even though every method is static, so reading them needs a
     * TuyaCameraSDK instance; zero means no error and failures are negative.
     */
    public int kTuyaErrCode_NoErr = 0;
    public int kTuyaErrCode_TimeOut = -1;
    public int kTuyaErrCode_InvalidCommand = -2;
    public int kTuyaErrCode_SessionInvalid = -3;
    public int kTuyaErrCode_ParamsInvalid = -4;
    public int kTuyaErrCode_ConnectionCancelled = -5;
    public int kTuyaErrCode_DeviceNotOnline = -6;

    /**
     * Session status values use the same convention, with 0 for connected and negative values for
     * timeouts and closures.
     */
    public int kTuyaSessionStatus_Connected = 0;
    public int kTuyaSessionStatus_ConnectTimeout = -3;
    public int kTuyaSessionStatus_ClosedRemote = -12;
    public int kTuyaSessionStatus_ClosedTimeout = -13;
    public int kTuyaSessionStatus_ClosedCalled = -14;

    /**
     * Clarity levels are 2 for standard and 4 for high.
     */
    public int kTuyaVideoClarityStandard = 0x02;
    public int kTuyaVideoClarityHigh = 0x04;

    /**
     * A single listener shared by all sessions; setting a new one redirects every later callback,
     * and receivers tell sessions apart by the sessionID and device handle passed along.
     */
    private static IRegistorIOTCListener mIRegistorListener ;

    public static void setmIRegistorListener(IRegistorIOTCListener mIRegistorListener) {
        TuyaCameraSDK.mIRegistorListener = mIRegistorListener;
    }

    public native static String  getApiVersion();

    public native static int initSDK(String licenceKey);
    public native static int uninitSDK();
    public native static int setLogPath(String filePath);

    public native static int  createDevice(String p2pKey, Object camera, int channel);

    public native static int  connect(String p2pKey,String token,String devID,int traceID);

    public native static int  disconnect(int sessionID);

    public native static int getCameraAbilitys(int sessionID, OperationCallBack callBack, int traceID);

    public native static int getVideoClarity(int sessionID, OperationCallBack callBack, int traceID);

    public native static int setVideoClarity(int sessionID, int maxVideoClarity, OperationCallBack callBack, int traceID);

    public native static int getAudioTalkParams(int sessionID, OperationCallBack callBack, int traceID);

    public native static  int  startPlay(int sessionID, OperationCallBack callBack, int traceID);

    public native static  int  stopPlay(int sessionID, OperationCallBack callBack, int traceID);

    public native static int setMute(String p2pKey, int sessionID, OperationCallBack callBack, int traceID);

    public native static int getMute(String p2pKey, int traceID);

    /**
     * Takes two callbacks, one for the operation result and one for frames, and a time range with
     * a play speed.
     */
    public native static int startPlayBack(int sessionID, int startTime, int endTime, int playSpeed, OperationCallBack operationCallBack, OperationCallBack frameCallBack, int traceID);

    public native static int pausePlayBack(int sessionID, int traceID);

    public native static int resumePlayBack(int sessionID, int traceID);

    public native static int stopPlayBack(int sessionID, OperationCallBack callBack, int traceID);

    public native static int startRecordLocalMp4(String p2pKey, String recordPath, String startTime, String maxFileSize, int traceID);

    public native static int stopRecordLocalMp4(String p2pKey, int traceID);

    public native static int startAudioTalk(int sessionID, OperationCallBack operationCallBack, int traceID);

    public native static int sendAudioTalkData(int sessionID, byte[] pcmData, int traceID);

    public native static int stopAudioTalk(int sessionID);

    public native static int  snapshot(String p2pKey, String filePath, int videoClarity);

    public native static int getRecordDaysByMonth(int sessionID, String month, OperationCallBack operationCallBack, int traceID);

    public native static int  getRecordFragmentsByDay(int sessionID, String day, OperationCallBack callBack, int traceID);

    public native static int configCloudDataTags(String p2pKey, String tagStr, int traceID);

    /**
     * Like startPlayBack, this separates the operation callback from the frame callback.
     */
    public native static int playCloudDataWithStartTime(String p2pKey, long startTime, long endTime, boolean mute, String recordPath,String startTimeStr, OperationCallBack callBack, OperationCallBack frameCallBack, int traceID);

    public native static int pausePlayCloudData(String p2pKey, int traceID);

    public native static int resumePlayCloudData(String p2pKey, int traceID);

    public native static int  stopPlayCloudData(String p2pKey, int traceID);

    public native static int destroyCamera(String p2pKey, int traceID);



    public native static void audioLOG(int nMode, int nLevel, String szLog);

    public native static int  audioInit();

    public native static void audioUninit();

    public native static int  audioOpenPlayback();

    public native static void audioClosePlayback();

    public native static int  audioOpenCapture();

    public native static void audioCloseCapture();

    public native static void audioSetCaptureParams(int nSampleRate, int nChannelcount);

    public native static void audioSetPlaybackParams(int nSampleRate, int nChannelcount);

    public native static void playAudioFrame(byte [] data,int length);


    /**
     * Passes the Y, U and V planes as separate buffers, with the device handle moved to the last
     * argument.
     */
    public static void OnVideoFrameRecved(Object deviceHandle, int sessionID, ByteBuffer yBuf, ByteBuffer uBuf, ByteBuffer vBuf, TuyaVideoFrameInfo videoFrameInfo) {
        mIRegistorListener.receiveFrameYUVData(sessionID,yBuf,uBuf,vBuf,videoFrameInfo,deviceHandle);
    }

    private static byte[] pcmData = new byte[640];

    public static void OnAudioFrameRecved(Object deviceHandle, int sessionID, ByteBuffer aBuf, TuyaAudioFrameInfo audioFrameInfo) {


        mIRegistorListener.receivePCMData(sessionID,aBuf,audioFrameInfo,deviceHandle);
    }

    /**
     * Forwards the arguments in the same order they arrive.
     */
    public static void OnSessionStatusChanged(Object deviceHandle, int sessionID, int nStatus) {
        mIRegistorListener.onSessionStatusChanged(deviceHandle, sessionID, nStatus);
    }

    /**
     * Forwards the buffer without a session ID or device handle, so the listener cannot tell which
     * session it belongs to.
     */
    public static void OnTySetAudioCallback(ByteBuffer buf) {

        Log.d("test--", "++++");
        mIRegistorListener.receiveSpeakerEchoData(buf);
    }

    public static void test(Object deviceHandle, int sessionID, ByteBuffer aBuf, TuyaAudioFrameInfo audioFrameInfo) {

    }

    // Appends the data to audio/audio.pcm on external storage
    public static boolean writeFile(byte[] data, int length){
        // mkdir creates only the last level and does nothing if "audio" already exists; any
        // failure surfaces later when the file is created or opened.
        File parent_path = Environment.getExternalStorageDirectory();
        File audioDir = new File(parent_path.getAbsoluteFile(), "audio");
        audioDir.mkdir();
        RandomAccessFile randomAccessFile = null;
        try {
            File file = new File(audioDir.getAbsoluteFile(), "audio.pcm");
            if (!file.exists()){
                file.createNewFile();
            }
            randomAccessFile = new RandomAccessFile(file,"rw");
            // Seeking to the current length makes every call append, so two calls of 640 bytes
            // leave a 1280-byte file.
            randomAccessFile.seek(randomAccessFile.length());
            // Writes the first length bytes of data; a length larger than data.length throws,
            // which the catch turns into a false result.
            randomAccessFile.write(data, 0, length);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            // Errors from close are swallowed, so the return value reflects only the create, open
            // and write steps.
            try {
                if (randomAccessFile != null){
                    randomAccessFile.close();
                }
            }
            catch(Exception e) {}
        }

        return true;
    }
}
