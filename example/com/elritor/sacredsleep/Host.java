package com.elritor.sacredsleep;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.PlayStoreStandIn;
import com.elritor.sacredsleep.audioPlayingModule.MediaPlayService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, which a phone would supply: the binding of MediaPlayService, the Play Store
 * (a stand-in that owns nothing) for the billing intent, and media playback for MediaPlayer.
 */
public class Host {
    public final ServiceController<MediaPlayService> service;
    public final PlayStoreStandIn playStore = new PlayStoreStandIn();

    public Host(Application application) {
        // Every data source reports a duration of 60000 ms with no preparation delay, so players
        // prepare at once. The 60000 ms and countdown figures in PlayerTest follow from this.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        service = Robolectric.buildService(MediaPlayService.class).create();
        // Binding to MediaPlayService returns the binder of this one created service, so tests
        // reach the same instance through service.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MediaPlayService.class), service.get().onBind(new Intent()));
        // Only a bind intent matching this action and package is routed to playStore.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                billing, new ComponentName("com.android.vending", "PlayStore"), playStore);
    }
}
