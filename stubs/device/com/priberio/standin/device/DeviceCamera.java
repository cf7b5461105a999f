// Part of the device stand-in (see Device): Robolectric's camera with the device's own record of the
// camera the app opened, so that a script's "frame" reaches that camera's preview callback.
package com.priberio.standin.device;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    /** The camera the app opened last, null once released. */
    static Camera opened;

    @Implementation
    protected static Camera open() {
        opened = ShadowCamera.open();
        return opened;
    }

    @Implementation
    protected static Camera open(int cameraId) {
        opened = ShadowCamera.open(cameraId);
        return opened;
    }

    @Override
    @Implementation
    protected void release() {
        super.release();
        opened = null;
    }
}
