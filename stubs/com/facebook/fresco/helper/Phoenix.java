/*
 * Stand-in for fresco-helper (not served by any registry): a small working replacement of the
 * members the app calls, on top of the real Fresco. See README.
 */
package com.facebook.fresco.helper;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;

/**
 * Sets Fresco up for the app.
 */
public class Phoenix {
    private static Context initializedFor;

    /**
     * Initialises Fresco once per application, decoding in Java. A host that gives the app no
     * native library folder (a JVM host) gets SoLoader's system-path mode, which Fresco needs to
     * start there.
     */
    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext();
        if (initializedFor == application) {
            return;
        }
        if (application.getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(application)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(application, config);
        initializedFor = application;
    }
}
