package com.elritor.sacredsleep;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

public class YogaApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        EventBusBuilder builder = EventBus.builder();
        // The flag is set before the builder installs the default instance.
        builder.throwSubscriberException(true);
        // install the default instance exactly once; a second call fails instead of replacing an
        // instance that may already be in use.
        builder.installDefaultEventBus();
    }
}
