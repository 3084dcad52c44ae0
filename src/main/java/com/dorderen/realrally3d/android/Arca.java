/*
 * Starts ACRA crash reporting when the app process starts; the annotation mails reports and shows
 * a toast whose text comes from a string resource.
 */
package com.dorderen.realrally3d.android;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        mailTo = "crashes@studio.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast)
public class Arca extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.init(this);
    }
}
