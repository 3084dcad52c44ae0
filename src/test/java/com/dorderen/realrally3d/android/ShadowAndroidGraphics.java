/*
 * A Robolectric shadow matched to the libGDX class by name; it replaces only checkGL20 with a
 * constant answer and keeps no state.
 */
package com.dorderen.realrally3d.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric has no EGL: libGDX's GL 2.0 check answers yes so that initialize() completes. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
