/*
 * Reports each SDK request's outcome, which callers match to the request by the traceId they
 * passed in.
 */
package com.tuya.smart.camera.camerasdk.callback;

/** The native side answers each call that it is handed to; errCode is a kTuyaErrCode_* value. */
public interface OperationCallBack {

    void onSuccess(int sessionId, int traceId, String data);

    void onFailure(int sessionId, int traceId, int errCode);
}
