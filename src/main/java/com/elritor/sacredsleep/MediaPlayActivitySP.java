/*
 * Runs the playback screen for one track: it reuses or creates the shared AmbienceController and
 * wires play, stop, home and time buttons, a volume seek bar tied to the music stream and a
 * spinning petal image. Between onStart and onStop it receives PlaybackStatusEvent and
 * DurationEvent on the main thread through EventBus and updates the icon, animation and time label
 * from them. On creation it also starts the billing client. Unless the stored track id is
 * "track1", it checks whether "all.tracks" is owned and, if not, starts a purchase for it behind a
 * progress dialog. Results reach e, which stores the token in Prefs, passes purchases whose
 * "acknowledged" flag is false to billingClient.a, or leaves the screen on most failure codes.
 */
package com.elritor.sacredsleep;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import d.a.a.a.d_2;
import d.a.a.a.e_2;
import d.a.a.a.f_2;
import d.a.a.a.g;
import d.a.a.a.h;
import d.a.a.a.i;

import app.player.AmbienceController;
import app.player.PlaybackManager;
import app.player.event.DurationEvent;
import app.player.event.PlaybackStatusEvent;

import app.common.util.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements h so that this activity can be passed twice into the d_2 constructor and receive
 * calls to e.
 */
public class MediaPlayActivitySP extends AppCompatActivity implements h {

    public Typeface optimaFont, zapfinoFont;
    public d.a.a.a.c_2 billingClient;
    public Button durationButton;
    public ProgressDialog progressDialog;
    public ImageView mediaImage, petalView;
    /**
     * Result of the last ownership check in isItemBought, kept between calls.
     */
    public boolean itemBought = false;
    public SeekBar seekBarVolume;
    /**
     * Read from default shared preferences in onCreate; is not read anywhere else in this class.
     */
    public int ambienceIndex;
    public AudioManager audioManager;
    public ImageButton play_button, stopButton, homeButton;
    /**
     * Entry 0 is the empty string, so indices 1 through 14 map to the bundled asset files
     * ambience_01 to ambience_14.
     */
    public String[] ambienceUrls = new String[]{"", "asset:///ambience_01.mp3",
            "asset:///ambience_02.mp3", "asset:///ambience_03.mp3", "asset:///ambience_04.mp3",
            "asset:///ambience_05.mp3", "asset:///ambience_06.mp3", "asset:///ambience_07.mp3",
            "asset:///ambience_08.mp3", "asset:///ambience_09.mp3", "asset:///ambience_10.mp3",
            "asset:///ambience_11.mp3", "asset:///ambience_12.mp3", "asset:///ambience_13.mp3",
            "asset:///ambience_14.mp3"};

    /**
     * Filled from the matching purchase in e or isItemBought and mirrored to the "purchase_token"
     * preference when the purchase counts as purchased.
     */
    public String purchaseToken;

    /**
     * Loaded from Prefs "TRACK_ID" with "" as default; the value "track1" skips the whole purchase
     * check.
     */
    public String trackId;

    /**
     * Rebuilt on every buyItem call and always holds exactly the one SKU that was passed in.
     */
    public List skuList;

    /**
     * Chooses the label format: true shows "+ mm:ss" elapsed, false shows "- mm:ss" remaining;
     * tapping durationButton flips it.
     */
    public boolean showElapsed = false;
    /**
     * Both times come from the latest DurationEvent and start at 0, so the label reads "- 00:00"
     * until the first event arrives.
     */
    public long elapsedMs = 0;
    public long remainingMs = 0;
    public TextView trackNameView;
    /**
     * Points at AmbienceController.instance; the field keeps the controller after onStop clears
     * the static, so onDestroy can still stop and release it.
     */
    public AmbienceController playerManager;
    /**
     * Passed with the acknowledge request in e; its a method ignores the result it receives.
     */
    public d.a.a.a.b_2 purchaseListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);

        // The preference key is the string "0" and the default is 0 when nothing has been stored.
        ambienceIndex = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(String.valueOf(0), 0);
        Log.e("ambience==============>", "onCreate: " + ambienceIndex);

        this.trackId = Prefs.getString(getApplicationContext(), "TRACK_ID", "");

        AmbienceController.PlayerCallback mCallback = new PlayerCallbackHandler(this);

        // The callback is only attached when a new controller is created
        if (AmbienceController.instance == null) {
            AmbienceController controller = new AmbienceController(this);
            controller.callback = mCallback;
            AmbienceController.instance = controller;
        }
        playerManager = AmbienceController.instance;
        // Called on every onCreate, including when the controller is reused; binding happens
        // later, in onStart.
        playerManager.startService();

        // Not cancelable, so while a purchase is in progress the user cannot dismiss it; it is
        // closed by dismissProgressDialog in e or onDestroy.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog.setCancelable(false);

        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        seekBarVolume = findViewById(R.id.volume_seekbar);
        mediaImage = findViewById(R.id.activity_media_play);

        play_button = findViewById(R.id.play);
        stopButton = findViewById(R.id.time_remaining);
        durationButton = findViewById(R.id.duration);
        trackNameView = findViewById(R.id.track_name);
        homeButton = findViewById(R.id.home);
        optimaFont = Typeface.createFromAsset(getAssets(), "fonts/optima.TTF");
        zapfinoFont = Typeface.createFromAsset(getAssets(), "fonts/zapfino.ttf");
        durationButton.setTypeface(optimaFont);

        // Copies the current size and margins into RelativeLayout params with a 10 left margin,
        // the offset used whenever the play icon is shown (pause uses 0).
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(play_button.getLayoutParams());
        margin.setMargins(10, 0, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        play_button.setLayoutParams(layoutParams);
        play_button.setBackgroundResource(R.drawable.ic_play);

        //AUDIO MANAGER
        int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d("MediaPlayActivitySP", "MAX_VOL_onCreate: " + maxVol);
        Log.d("MediaPlayActivitySP", "USER_VOL_onCreate: " + currentVol);

        // Forces the music stream to 73.3% of its maximum, truncated; for a maximum of 15 that is
        // (int) 10.995 = 10.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVol * 0.733F), 0);

        //set volume seek bar value from audio manager
        int current_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBarVolume.setProgress(current_volume);
        seekBarVolume.setMax(maxVol);
        Log.d("current_volume====>", "onCreate: " + current_volume);

        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Runs for every progress change, user drag or code, so the setProgress calls in
            // dispatchKeyEvent also change the stream volume.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //setting audio volume
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
        });

        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerManager.togglePlayback();
            }
        });

        durationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only switches the format; the label is redrawn from the stored elapsedMs and
                // remainingMs without waiting for a new DurationEvent.
                showElapsed = !showElapsed;
                updateTimeButton();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation straight away instead of waiting for a PlaybackStatusEvent
                // to report the new state.
                playerManager.stopVocalTas();
                stopPetalAnimation();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        purchaseListener = new d.a.a.a.b_2() {
            @Override
            public void a(g billingResult) {

            }
        };


        // The activity is passed twice, as the Context and as the h implementation whose e method
        // receives purchase results.
        d_2 client = new d_2(null, this, this);
        billingClient = client;
        client.f(new e_2() {
            @Override
            public void b(g billingResult) {
                // Any exception here is printed and swallowed, so the screen stays open with no
                // purchase started and no dialog shown.
                try {
                    Log.e("MediaPlayActivitySP", "onBillingSetupFinished: ");
                    // Only a result whose a is 0 continues; any other value leaves the screen open
                    // with no dialog and no purchase.
                    if (billingResult.a == 0) {
                        if (!(trackId.equals("track1"))) {
                            // Don't want to show progress-dialog if track1 is open;
                            if (!isItemBought("all.tracks")) {
                                // The isFinishing check keeps the dialog from being shown on an
                                // activity that is already closing.
                                if (progressDialog != null && !progressDialog.isShowing() && !isFinishing()) {
                                    progressDialog.show();
                                }
                                buyItem("all.tracks");
                            } else {
                                Log.e("MediaPlayActivitySP", "onBillingSetupFinished: Already purchased. Query from inventory");
                            }
                        } else {
                            Log.e("MediaPlayActivitySP", "onBillingSetupFinished: No need to buy this Track");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a() {
                Log.e("MediaPlayActivitySP", "onBillingServiceDisconnected: Billing Service Initialization failed");
                finish();
            }
        });

        mediaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("MediaPlayActivitySP", "onClick: ");

            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackStatusUpdateEvent(PlaybackStatusEvent event) {
        // PLAYING shows the pause icon with no margin and starts the petal spin; every other state
        // shows the play icon with a 10 left margin and stops the spin.
        if (event != null) {
            if (event.state == PlaybackManager.PlaybackState.PLAYING) {
                startPetalAnimation();
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(play_button.getLayoutParams());
                margin.setMargins(0, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                play_button.setLayoutParams(layoutParams);
                play_button.setBackgroundResource(R.drawable.ic_pause);
            } else {
                stopPetalAnimation();
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(play_button.getLayoutParams());
                margin.setMargins(10, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
                play_button.setLayoutParams(layoutParams);
                play_button.setBackgroundResource(R.drawable.ic_play);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed first so that a still-showing dialog is not left attached to the window being
        // destroyed.
        dismissProgressDialog();
        playerManager.stopSelf();
        playerManager.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackDurationUpdateEvent(DurationEvent event) {
        // Example: totalDuration 600000 and currentProgress 125000 give elapsed "+ 02:05" and
        // remaining 475000 ms, shown as "- 07:55".
        if (event != null) {
            elapsedMs = event.currentProgress;
            remainingMs = event.totalDuration - event.currentProgress;
            updateTimeButton();
        }
    }

    @Override
    public void e(g billingResult, List<Purchase> list) {
        Log.e("MediaPlayActivitySP", "onPurchasesUpdated: purchases " + list);
        // When a is 0 but list is null the first block is skipped and, with no case for 0, the
        // default branch shows "Error code : 0".
        int responseCode = billingResult.a;
        if (responseCode == 0 && list != null) {
            Log.e("MediaPlayActivitySP", "onPurchasesUpdated1: ");
            for (Purchase purchase : list) {
                Log.e("MediaPlayActivitySP", "onPurchasesUpdated2: ");
                // Only the first purchase whose b() equals "all.tracks" is handled; the method
                // returns after it, so any later entries are ignored.
                if (purchase.b().equals("all.tracks")) {
                    dismissProgressDialog();
                    purchaseToken = purchase.a();
                    // 1 marks a purchase that isPurchased accepts and 2 one it rejects; only 1
                    // leads to storing and acknowledging.
                    final int purchaseState = isPurchased(purchase) ? 1 : 2;
                    if (purchaseState == 1) {
                        Prefs.putString(this, "purchase_token", purchaseToken);
                    }
                    // A missing "acknowledged" entry defaults to true, so only a purchase that
                    // explicitly reports false is sent to billingClient.a.
                    if (purchaseState == 1 && !purchase.c.optBoolean("acknowledged", true)) {
                        String token = purchase.a();
                        if (token == null) {
                            // The exception is not caught in this method and propagates to whoever
                            // called e.
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        d.a.a.a.a acknowledgeParams = new d.a.a.a.a();
                        acknowledgeParams.a = token;
                        billingClient.a(acknowledgeParams, purchaseListener);
                    }
                    return;
                }
            }
            // The list had no "all.tracks" entry, so nothing is stored and the progress dialog
            // stays shown.
            return;
        }
        switch (responseCode) {
            case 1:
                // Code 1 goes back to the main screen directly; the toast is made with this
                // activity as context after finish has been called.
                startActivity(new Intent(MediaPlayActivitySP.this, MainActivitySP.class));
                finish();
                Toast.makeText(this, "Purchase Cancelled", Toast.LENGTH_SHORT).show();
                break;
            case -2:
                Toast.makeText(this, "Requested feature is not supported by Play Store on the current device.", Toast.LENGTH_SHORT).show();
                onBackPressed();
                break;
            case -1:
                Toast.makeText(this, "Play Store service is not connected now - potentially transient state.", Toast.LENGTH_SHORT).show();
                onBackPressed();
                break;
            case 2:
                Toast.makeText(this, "Network connection is down", Toast.LENGTH_SHORT).show();
                onBackPressed();
                break;
            case 3:
                Toast.makeText(this, "Billing API version is not supported for the type requested ", Toast.LENGTH_SHORT).show();
                onBackPressed();
                break;
            case 4:
                Toast.makeText(this, "Requested product is not available for purchase", Toast.LENGTH_SHORT).show();
                onBackPressed();
                break;
            case 5:
                Toast.makeText(this, "DEVELOPER_ERROR", Toast.LENGTH_SHORT).show();
                onBackPressed();
                break;
            case 6:
                Toast.makeText(this, "Fatal error during the API action", Toast.LENGTH_SHORT).show();
                onBackPressed();
                break;
            // Code 7 keeps the user on this screen: it records "all.tracks" as bought and closes
            // the dialog, whether or not a matching purchase was in the list.
            case 7:
                Log.e("MediaPlayActivitySP", "onPurchasesUpdated: purchases " + list);
                Log.e("MediaPlayActivitySP", "onPurchasesUpdated: purchaseToken " + purchaseToken);
                if (list != null) {
                    for (Purchase purchase : list) {
                        Log.e("MediaPlayActivitySP", "onPurchasesUpdated: ");
                        if (purchase.b().equals("all.tracks")) {
                            dismissProgressDialog();
                            purchaseToken = purchase.a();
                            Log.e("MediaPlayActivitySP", "onPurchasesUpdated: purchaseToken " + purchaseToken);
                            // Stops at the first match; the token is kept in memory only and,
                            // unlike the purchased branch above, is not written to
                            // "purchase_token".
                            break;
                        }
                    }
                }

                Prefs.putString(this, "item_bought", "all.tracks");
                dismissProgressDialog();
                break;
            case 8:
                Toast.makeText(this, "Failure to consume since item is not owned", Toast.LENGTH_SHORT).show();
                onBackPressed();
                break;
            // Unlisted codes only show a toast; the screen stays open and the progress dialog is
            // not dismissed.
            default:
                Toast.makeText(this, "Error code : " + billingResult.a, Toast.LENGTH_SHORT).show();
        }
    }

    public void buyItem(String skuID) {
        try {
            Log.e("MediaPlayActivitySP", "Buyitem: ");
            skuList = new ArrayList<>();
            skuList.add(skuID);
            // The local list shadows the field; it is copied into a new ArrayList before it is put
            // into the i object.
            List<String> skuList = this.skuList;

            ArrayList<String> mSkuList = new ArrayList<String>(skuList);
            i params = new i();
            // Field a gets "inapp" and field b the one-item SKU list, which are then passed to
            // billingClient.d along with the callback.
            params.a = "inapp";
            params.b = mSkuList;
            billingClient.d(params,
                    new d.a.a.a.j() {

                        @Override
                        public void a(g result,
                                      List<SkuDetails> details) {

                            Log.e("MediaPlayActivitySP", "onSkuDetailsResponse: " + details.size());

                            // No details for the SKU closes the screen without returning to
                            // MainActivitySP.
                            if (details.isEmpty()) {
                                Toast.makeText(MediaPlayActivitySP.this, "Cant fetch sku detail", Toast.LENGTH_SHORT).show();
                                MediaPlayActivitySP.this.finish();
                            } else {
                                // If there's an SKU returned, attempt to purchase it.
                                f_2.a builder = new f_2.a();
                                ArrayList<SkuDetails> arrayList = new ArrayList<>();
                                // Only the first returned detail is used, since a single SKU was
                                // requested.
                                arrayList.add(details.get(0));
                                builder.a = arrayList;
                                f_2 whichSkuToPurchase = builder.a();


                                Log.e("MediaPlayActivitySP", "onSkuDetailsResponse: " + whichSkuToPurchase);

                                // The purchase flow is started inside the log call;
                                // billingClient.b runs with this activity, and its return value is
                                // only logged.
                                Log.e("launchPurchaseFlow", "onSkuDetailsResponse: " + billingClient.b(MediaPlayActivitySP.this, whichSkuToPurchase));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the purchases returned by billingClient.c("inapp") and returns true for the first
     * entry whose b() equals skuID and which isPurchased accepts, storing its token on the way.
     */
    public boolean isItemBought(String skuID) {

        d.a.a.a.c_2 billingClient = this.billingClient;
        final Purchase.a purchases = billingClient.c("inapp");

        // If c returns null the field is not reset, so the previous value of itemBought is
        // returned unchanged.
        if (purchases != null) {

            // Clears "item_bought" only when the list is empty; a non-empty list with no match
            // leaves the earlier value in the preference.
            if (purchases.a.size() == 0)
                Prefs.putString(this, "item_bought", "");

            itemBought = false;
            for (int i = 0; i < purchases.a.size(); i++) {
                Log.e("MediaPlayActivitySP", "checkIfBought1: " + ((Purchase) purchases.a.get(i)).b() + " ITEM_SKU " + skuID);
                if (((Purchase) purchases.a.get(i)).b().equals(skuID) && isPurchased((Purchase) purchases.a.get(i))) {
                    Log.e("MediaPlayActivitySP", "checkIfBought1: Button Disabling " + ((Purchase) purchases.a.get(i)).b());

                    Prefs.putString(this, "item_bought", skuID);
                    purchaseToken = ((Purchase) purchases.a.get(i)).a();
                    Prefs.putString(this, "purchase_token", purchaseToken);
                    itemBought = true;
                    break;
                }
            }

        }
        return itemBought;
    }


    public final void startPetalAnimation() {


        // Spins the petal from 0 to 180 degrees about its own centre every 5 seconds, restarting
        // at 0 each time, at constant speed.
        RotateAnimation rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(5000);
        rotate.setRepeatCount(Animation.INFINITE);

        rotate.setInterpolator(new LinearInterpolator());

        // Looked up on each call, so petalView is set the first time the animation is started or
        // stopped.
        petalView = findViewById(R.id.petal);
        petalView.startAnimation(rotate);


    }


    public final void stopPetalAnimation() {
        // Starting a zero-length rotation replaces any running animation, which ends at once; with
        // no fill-after the view falls back to its unrotated position.
        RotateAnimation rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(0);
        rotate.setInterpolator(new LinearInterpolator());

        petalView = findViewById(R.id.petal);
        petalView.startAnimation(rotate);
    }

    /**
     * Minutes are not wrapped into hours: 3725000 ms is 62 minutes and 5 seconds, so it shows as
     * "62:05".
     */
    public void updateTimeButton() {
        if (showElapsed) {
            durationButton.setText(String.format(Locale.ENGLISH,"+ %02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(elapsedMs),
                    TimeUnit.MILLISECONDS.toSeconds(elapsedMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedMs))));
        } else {
            durationButton.setText(String.format(Locale.ENGLISH,"- %02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(remainingMs),
                    TimeUnit.MILLISECONDS.toSeconds(remainingMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingMs))));
        }
    }

    @Override
    public void onStart(){
        super.onStart();
        // Subscriptions last only between onStart and onStop, so events sent while the screen is
        // stopped do not reach it.
        EventBus.getDefault().register(this);
        playerManager.bindService();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Both volume keys are consumed on down and up, so the system does not change the volume
        // itself; each press moves the seek bar one step, and its listener sets the stream volume.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN) {
                    // SeekBar limits progress to its 0..max range, so pressing past either end has
                    // no effect.
                    seekBarVolume.setProgress(seekBarVolume.getProgress() + 1);
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    seekBarVolume.setProgress(seekBarVolume.getProgress() - 1);
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the icon, margin and animation from the stored "is_playing" flag so they are
        // correct before any PlaybackStatusEvent arrives.
        if (Prefs.getBoolean(getApplicationContext(), "is_playing", false)) {
            startPetalAnimation();
            play_button.setBackgroundResource(R.drawable.ic_pause);
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(play_button.getLayoutParams());
            margin.setMargins(0, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
            play_button.setLayoutParams(layoutParams);
        } else {
            stopPetalAnimation();
            play_button.setBackgroundResource(R.drawable.ic_play);
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(play_button.getLayoutParams());
            margin.setMargins(10, 0, 0, 0);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
            play_button.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        // Always opens MainActivitySP and closes this screen; the home button and most failure
        // codes in e lead here as well.
        startActivity(new Intent(getApplicationContext(), MainActivitySP.class));
        finish();
    }

    @Override
    public void onStop() {
        playerManager.unbindService();
        // Clearing the static makes the next onCreate build a new controller carrying its own
        // callback.
        AmbienceController.instance = null;
        EventBus.getDefault().unregister(this);
        // Stopped here because the screen no longer receives playback events once it is
        // unregistered.
        stopPetalAnimation();
        super.onStop();
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static boolean isPurchased(Purchase purchase) {
        // Counts as purchased unless the "purchaseState" entry in c equals 4; a missing entry
        // defaults to 1, which counts as purchased.
        return purchase.c.optInt("purchaseState", 1) != 4;
    }

    // The player's callback: the controller reaches this screen through it once the service is bound.
    public static class PlayerCallbackHandler implements AmbienceController.PlayerCallback {
        /**
         * Set once in the constructor; the handler keeps this reference for as long as the
         * controller holds it.
         */
        public final MediaPlayActivitySP activity;

        public PlayerCallbackHandler(MediaPlayActivitySP activity) {
            this.activity = activity;
        }
    }

    /**
     * Sets the track name in Zapfino and the image, and resets the label to "+ 00:00" in the
     * elapsed format whatever showElapsed is, until updateTimeButton runs again.
     */
    public void showTrack(String trackName, int trackImage) {
        trackNameView.setTypeface(zapfinoFont);
        trackNameView.setText(trackName);
        mediaImage.setImageResource(trackImage);
        durationButton.setText(String.format(Locale.ENGLISH,"+ %02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(0),
                TimeUnit.MILLISECONDS.toSeconds(0) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(0))));
    }
}
