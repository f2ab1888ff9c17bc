package com.tuya.smart.camera.camerasdk.callback;

/**
 * The native side answers each call that it is handed to. traceId is the traceID the call was
 * given; errCode is one of the kTuyaErrCode_* values.
 */
public interface OperationCallBack {

    void onSuccess(int sessionId, int traceId, String data);

    void onFailure(int sessionId, int traceId, int errCode);
}
