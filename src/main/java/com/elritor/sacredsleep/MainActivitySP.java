/*
 * Builds the home screen. Before the layout is wired, it reads the FULL_STATUS preference, counts
 * launches for the rating prompt, and clears notifications when it was opened by the reminder that
 * NotificationPublisher posts. The toolbar's navigation icon opens settings. The guide button and
 * the notice menu item open WebViewActivity with different PAGE_TYPE values. Each track button
 * stores its choice in the TRACK_ID preference before it starts MediaPlayActivitySP. The settings
 * and track paths finish this activity, so it leaves the back stack.
 */
package com.elritor.sacredsleep;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.common.util.prefs.Prefs;
import app.sleep.ui.AppRater;

public class MainActivitySP extends AppCompatActivity {

    public Toolbar homeToolbar;
    /**
     * Read once in onCreate; it is what enables the rating prompt.
     */
    public Boolean fullStatus;
    public Typeface optimaFont;
    public Typeface zapfinoFont;
    public Typeface nymphetteFont;
    public ImageButton track1Button;
    public ImageButton track2Button;
    public ImageButton track3Button;

    public Button guideButton;

    public TextView titleView1a;
    public TextView titleView1b;
    public TextView titleView1c;

    public TextView titleView2;
    public TextView titleView3;



    @Override
    public void onBackPressed() {
        // Runs the shared exit hook before closing, so leaving by back goes through it too.
        AppExitHelper.onExit();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Defaults to false when the preference was never written, which keeps the rating prompt
        // off.
        fullStatus = Prefs.getBoolean(getApplicationContext(), "FULL_STATUS", false);
        Log.d("MainActivitySP", "onCreate: " + fullStatus);



        // rate prompt, shown after enough launches and days
        AppRater appRater = new AppRater(this);
        appRater.title = "Rate this app";
        appRater.message = "If you like Yoga Nidra, would you please rate it? We appreciate your support. Thank you.";
        appRater.noThanksButtonText = "No, thanks";
        appRater.laterButtonText = "Later";
        appRater.rateButtonText = "Rate now";
        // Store link for this package; the prompt opens it when the user agrees to rate.
        appRater.storeUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        appRater.prefsName = "app_rater";
        appRater.dontShowKey = "flag_dont_show";
        appRater.launchCountKey = "launch_count";
        appRater.firstLaunchTimeKey = "first_launch_time";
        // Both limits must be met: at least 6 counted launches and at least 6 days since the first
        // counted launch.
        appRater.launchesUntilPrompt = 6;
        appRater.daysUntilPrompt = 6;
        appRater.promptEnabled = fullStatus;
        // storeUrl already ends with this package name and has no format specifiers, so
        // String.format returns it unchanged.
        appRater.rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(appRater.storeUrl, appRater.packageName)));
        // Launches are counted, and the prompt can show, only when some installed activity can
        // open the store link; otherwise no preference is touched.
        if (appRater.context.getPackageManager().queryIntentActivities(appRater.rateIntent, 0).size() > 0)
        {
            SharedPreferences sharedPreferences = appRater.context.getSharedPreferences(appRater.prefsName, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Once the don't-show flag is true, counting stops for good and the prompt never
            // appears.
            if (!sharedPreferences.getBoolean(appRater.dontShowKey, false))
            {
                // The count is raised before the check, so the 6th launch is the first one that
                // can qualify.
                long launchCount = sharedPreferences.getLong(appRater.launchCountKey, 0L) + 1L;
                editor.putLong(appRater.launchCountKey, launchCount);
                long firstLaunchTime = sharedPreferences.getLong(appRater.firstLaunchTimeKey, 0L);
                // The first-launch time is written only once, on the first counted launch, and
                // stays fixed after that.
                if (firstLaunchTime == 0L)
                {
                    firstLaunchTime = System.currentTimeMillis();
                    editor.putLong(appRater.firstLaunchTimeKey, firstLaunchTime);
                }
                // apply writes in the background; the same editor is still handed to
                // showRateDialog.
                editor.apply();
                Log.e("launch_count===>", "show: " + launchCount);
                // Worked example: with the first launch at time T, the prompt needs now ≥ T + 6 ×
                // 86,400,000 ms = T + 518,400,000 ms. DAY_IN_MILLIS is a long, so the product does
                // not overflow an int.
                if (System.currentTimeMillis() >= appRater.daysUntilPrompt * DateUtils.DAY_IN_MILLIS + firstLaunchTime
                        && launchCount >= appRater.launchesUntilPrompt && appRater.promptEnabled)
                {
                    try {
                        // Any failure in showing the dialog is swallowed, so the rest of onCreate
                        // still builds the screen.
                        appRater.showRateDialog(appRater.context, editor, firstLaunchTime);
                    } catch (Exception ignored) {
                        // the rate prompt is optional
                    }
                }
            }
        }



        // notification check
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // getInt gives 0 when the extra is missing. 111 is the marker NotificationPublisher
            // puts on its content intent, so only reminder taps clear this app's notifications.
            int fromNoti = bundle.getInt("from_noti");
            if (fromNoti ==  111)
            {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();

            }
        }

        homeToolbar = findViewById(R.id.home_bar);
        track1Button = findViewById(R.id.track1);
        track2Button = findViewById(R.id.track2);
        track3Button = findViewById(R.id.track3);

        guideButton = findViewById(R.id.guide);

        titleView1a = findViewById(R.id.app_title1a);
        titleView1b = findViewById(R.id.app_title1b);
        titleView1c = findViewById(R.id.app_title1c);

        titleView2 = findViewById(R.id.app_title2);
        titleView3 = findViewById(R.id.app_title3);

        // Asset lookups match the file name exactly, including the upper-case extension of the
        // Optima file.
        optimaFont = Typeface.createFromAsset(getAssets(), "fonts/optima.TTF");
        zapfinoFont = Typeface.createFromAsset(getAssets(), "fonts/zapfino.ttf");
        nymphetteFont = Typeface.createFromAsset(getAssets(), "fonts/nymphette.ttf");

        titleView1a.setTypeface(nymphetteFont);
        titleView1b.setTypeface(zapfinoFont);
        titleView1c.setTypeface(nymphetteFont);

        titleView2.setTypeface(optimaFont);
        titleView3.setTypeface(optimaFont);

        guideButton.setTypeface(optimaFont);

        setSupportActionBar(homeToolbar);
        // The title and subtitle are blanked so the toolbar shows only its navigation icon and
        // menu.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");

        // The navigation slot is used as the settings entry rather than as an up arrow.
        homeToolbar.setNavigationIcon(R.drawable.ic_settings);

        homeToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View arg0)
            {
                Intent intent = new Intent(MainActivitySP.this, SettingsActivity.class);
                startActivity(intent);
                // Finishing removes the home screen from the back stack, so back from settings
                // does not return to this instance.
                finish();
            }
        });

        guideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
            Intent intent = new Intent(MainActivitySP.this.getApplicationContext(), WebViewActivity.class);
            // The guide page does not finish this activity, so back returns here.
            intent.putExtra("PAGE_TYPE", "guide");
            startActivity(intent);
        }
            });

        track1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
            Intent intent = new Intent(MainActivitySP.this, MediaPlayActivitySP.class);
            // The chosen track is passed through the TRACK_ID preference, not an intent extra.
            Prefs.putString(MainActivitySP.this.getApplicationContext(), "TRACK_ID", "track1");
            startActivity(intent);
            finish();
        }
            });

        track2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
            Intent intent = new Intent(MainActivitySP.this, MediaPlayActivitySP.class);
            Prefs.putString(MainActivitySP.this.getApplicationContext(), "TRACK_ID", "track2");
            startActivity(intent);
            finish();
        }
            });

        track3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
            Intent intent = new Intent(MainActivitySP.this, MediaPlayActivitySP.class);
            Prefs.putString(MainActivitySP.this.getApplicationContext(), "TRACK_ID", "track3");
            startActivity(intent);
            finish();
        }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Only the notice item is handled here; it opens the about page. Every other item goes to
        // the superclass.
        switch (item.getItemId())
        {
        case R.id.notice:

            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.putExtra("PAGE_TYPE", "about");
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
