package com.dorvenor.camera;

import android.hardware.Camera;

/**
 * Called the moment the photo is taken. Does nothing.
 */
class CameraShutterCallback implements Camera.ShutterCallback{

    @Override
    public void onShutter() {
    }
}
