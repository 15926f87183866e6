package com.elritor.sacredsleep;

import android.app.Application;

import f.a.a.c_2;
import f.a.a.d_2;
import f.a.a.e_2;

public class YogaApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        d_2 builder = new d_2();
        // The flag is set before the builder is handed to c_2.
        builder.a = true;
        // install the default instance exactly once
        synchronized (c_2.class) {
            if (c_2.q != null) {
                // A second call fails instead of replacing an instance that may already be in use.
                throw new e_2("Default instance already exists. It may be only set once before it's used the first time to ensure consistent behavior.");
            }
            c_2.q = new c_2(builder);
        }
    }
}
