/*
 * Runs one live view end to end without asserting anything: a Calls recorder is registered as
 * listener and callback, device "door" is created, connected, played and disconnected, then every
 * recorded call is printed in arrival order.
 */
package com.tuya.smart.camera.camerasdk;

import static com.tuya.smart.camera.camerasdk.TuyaCameraSDK.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A caller's part: connects to a camera, plays it and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class CameraExample {

    @Test
    public void run() {
        TuyaCameraSDKTest.Calls calls = new TuyaCameraSDKTest.Calls();
        setmIRegistorListener(calls);
        System.out.println("initSDK: " + initSDK("example key"));
        createDevice("door", "front door", 0);
        int sid = connect("door", "", "", 1);
        startPlay(sid, calls, 2);
        disconnect(sid);
        calls.forEach(System.out::println);
    }
}
