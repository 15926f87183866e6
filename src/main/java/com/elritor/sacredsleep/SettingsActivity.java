/*
 * Runs the settings screen: it keeps a daily wake alarm, lists ambient sounds, opens share, store,
 * mail and rights screens, and drives an in-app unlock for "all.tracks". The next alarm moment
 * lives in alarmCalendar. The time picker listener, the restore code in onCreate and the switch
 * listener all share it, while setAlarm and cancelAlarm schedule or remove it with AlarmManager
 * and record ALARM_SET_STATUS and ALARM_TIME through Prefs. onCreate restores the saved state and
 * sets the switch before it attaches the switch listener, so restoring neither schedules nor
 * cancels anything. The activity implements h through e(...) and is handed to the client built in
 * onCreate. Both e(...) and the callback given to f(...) hide or show the unlock views depending
 * on whether a purchase matches "all.tracks".
 */
package com.elritor.sacredsleep;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;

import app.sleep.ui.SkuDetailsListener;
import app.sleep.ui.TrackClickListener;

import app.common.util.prefs.Prefs;

import d.a.a.a.b_2;
import d.a.a.a.c_2;
import d.a.a.a.d_2;
import d.a.a.a.e_2;
import d.a.a.a.g;
import d.a.a.a.h;
import d.a.a.a.i;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingsActivity extends AppCompatActivity implements h {
    /**
     * Parallel arrays indexed by list row, giving the name, asset file and icon of each of the 15
     * sound choices. getCount uses soundNames.length, so soundIcons must be at least as long or
     * getView would index past its end.
     */
    public String[] soundNames = new String[]{"No sound", "Sunlit morning garden", "Gentle summer shower",
            "Forest dawn birdsong", "Rambling spring brook", "Tranquil lakeshore",
            "Monsoon thunderstorm", "Moonlit ocean waves", "Tropical rainforest night",
            "Humpback whalesong", "Warm mellow fireplace", "Fall country windchimes",
            "Tibetan singing bowls (high)", "Tibetan singing bowls (soft)", "Cosmic Aum"};
    /**
     * Index 0 is empty to pair with "No sound"; every other entry names one asset file, in the
     * same order as soundNames.
     */
    public String[] soundFiles = new String[]{"", "ambience_01.mp3",
            "ambience_02.mp3", "ambience_03.mp3", "ambience_04.mp3", "ambience_05.mp3",
            "ambience_06.mp3", "ambience_07.mp3", "ambience_08.mp3", "ambience_09.mp3",
            "ambience_10.mp3", "ambience_11.mp3", "ambience_12.mp3", "ambience_13.mp3",
            "ambience_14.mp3"};
    /**
     * Row 0 uses the no-sound icon; rows 1 to 14 share the same sound icon.
     */
    public int[] soundIcons = new int[]{R.drawable.ic_no_sound, R.drawable.ic_sound,
            R.drawable.ic_sound, R.drawable.ic_sound,
            R.drawable.ic_sound, R.drawable.ic_sound,
            R.drawable.ic_sound, R.drawable.ic_sound,
            R.drawable.ic_sound, R.drawable.ic_sound,
            R.drawable.ic_sound, R.drawable.ic_sound,
            R.drawable.ic_sound, R.drawable.ic_sound,
            R.drawable.ic_sound};
    public ListView soundList;


    public LinearLayout alarmTimeLayout;
    public TextView showTimeText, reminderText;
    public Button shareButton, reviewButton, emailAuthorButton, reportProblemButton, rightsButton, unlockButton;
    public TextView subHeading1, subHeading2, subHeading3, volumeText;
    public Switch alarmSwitch;
    /**
     * Alarm text shown under the switch, mirrored in ALRM_DISPLAY_TIME, such as "8:00 AM".
     */
    public String displayTime = "";

    public TimePickerDialog timePickerDialog;
    public static final int defaultOffset = 0;
    public StringBuilder timeBuilder;
    /**
     * Saved alarm moment in epoch milliseconds, read in onCreate; 0 when nothing was saved.
     */
    public long alarmTime;
    /**
     * Next alarm moment. The picker listener and onCreate write it, and the switch listener moves
     * it forward and schedules it.
     */
    public Calendar alarmCalendar;
    /**
     * Local copy of ALARM_SET_STATUS, re-read at each point that decides whether to schedule.
     */
    public boolean alarmSet;
    public Toolbar toolbar;
    public Typeface typeface;
    public TextView settingsTitle;
    public Button doneButton;
    public MediaPlayer mediaPlayer;
    public AudioManager audioManager;
    public View unlockView;
    /**
     * Built in onCreate; e(...) passes acknowledgeListener to it together with the purchase token
     * parameters.
     */
    public c_2 billingClient;
    public b_2 acknowledgeListener;
    public List skuList;
    public RelativeLayout unlockLayout;
    /**
     * Sound row restored in onCreate and handed to SoundAdapter as the row that shows the
     * selector.
     */
    public int selectedPosition;

    /**
     * Turns a picker result into the next matching moment, formats it as 12-hour text, switches
     * the alarm on, schedules it and saves both time and text.
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

            // calSet is today at the picked time and serves only for the comparison with now
            // below.
            Calendar calSet = Calendar.getInstance();
            calSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calSet.set(Calendar.MINUTE, minute);
            calSet.set(Calendar.SECOND, 0);
            calSet.set(Calendar.MILLISECOND, 0);

            Calendar calNow = Calendar.getInstance();
            Date now = new Date();
            calNow.setTime(now);
            // alarmCalendar starts as now, gains a day if needed and then gets the picked time.
            // For example, at 20:00 picking 19:05 finds today's 19:05 already past, so the alarm
            // is tomorrow at 19:05, while picking 21:30 gives today at 21:30. Since seconds are
            // zeroed, picking the current minute also counts as past.
            alarmCalendar = (Calendar) calNow.clone();

            Log.d("SettingsActivity", "calnow: " + calNow + "\n\nmillis " + calNow.getTimeInMillis());
            Log.w("SettingsActivity", "calselected: " + calSet + "\n\ninmillis" + calSet.getTimeInMillis());

            if (calSet.getTimeInMillis() <= calNow.getTimeInMillis()) {
                alarmCalendar.add(Calendar.DATE, 1);
            }
            alarmCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            alarmCalendar.set(Calendar.MINUTE, minute);
            alarmCalendar.set(Calendar.SECOND, 0);
            alarmCalendar.set(Calendar.MILLISECOND, 0);

            timeBuilder = new StringBuilder();
            // Calendar.HOUR is the 12-hour field, 0 at noon and midnight, which show as 12. The
            // minute is padded to two digits, so minute 5 shows as "05".
            timeBuilder.append((alarmCalendar.get(Calendar.HOUR) == 0 ? 12 : alarmCalendar.get(Calendar.HOUR)) + ":");
            timeBuilder.append(alarmCalendar.get(Calendar.MINUTE) < 10 ? "0" + alarmCalendar.get(Calendar.MINUTE) + " " :
                    alarmCalendar.get(Calendar.MINUTE) + " ");
            // HOUR_OF_DAY from 12 to 23 gives PM, so 00:30 shows "12:30 AM" and 12:00 shows "12:00
            // PM".
            timeBuilder.append(alarmCalendar.get(Calendar.HOUR_OF_DAY) >= 12 ? "PM" : "AM");


            showTimeText.setText(timeBuilder.toString());
            // If the switch was off, checking it runs the switch listener at once, which
            // schedules. setAlarm below then schedules again with the same PendingIntent, so
            // AlarmManager replaces the first alarm instead of holding two.
            alarmSwitch.setChecked(true);
            Prefs.putBoolean(getApplicationContext(), "ALARM_SET_STATUS", true);
            Log.e("onCheckedChanged=", "onCheckedChanged alrm set true");

            // The flag written just above is read back and gates the setAlarm call.
            alarmSet = Prefs.getBoolean(getApplicationContext(), "ALARM_SET_STATUS", false);
            if (alarmSet) {
                setAlarm(SettingsActivity.this, alarmCalendar);
            }
            // Time and text are saved under the exact keys onCreate reads back, including the
            // "ALRM" spelling, so the next visit can restore both.
            Prefs.putLong(getApplicationContext(), "ALARM_TIME", alarmCalendar.getTimeInMillis());
            Prefs.putString(getApplicationContext(), "ALRM_DISPLAY_TIME", timeBuilder.toString());
        }
    };


    /**
     * Clears the flag and removes the pending alarm. The intent, request code 1 and flags must
     * match setAlarm's, because AlarmManager.cancel only removes alarms whose PendingIntent equals
     * this one.
     */
    public static void cancelAlarm(SettingsActivity settingsActivity) {
        Prefs.putBoolean(settingsActivity.getApplicationContext(), "ALARM_SET_STATUS", false);
        Intent intent = new Intent(settingsActivity.getBaseContext(), NotificationPublisher.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(settingsActivity.getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) settingsActivity.getSystemService(ALARM_SERVICE);
        alarm.cancel(pendingIntent);
    }

    /**
     * Records the flag and time first, then schedules a broadcast to NotificationPublisher at the
     * calendar's wall-clock milliseconds with RTC_WAKEUP, which may wake the device. Every call
     * uses request code 1, so at most one alarm is pending and each call replaces the last.
     */
    public static void setAlarm(SettingsActivity settingsActivity, Calendar calendar) {
        Log.w("setAlarm", "setAlarm: " + calendar);
        Prefs.putBoolean(settingsActivity.getApplicationContext(), "ALARM_SET_STATUS", true);
        Prefs.putLong(settingsActivity.getApplicationContext(), "ALARM_TIME", calendar.getTimeInMillis());
        Intent intent = new Intent(settingsActivity.getBaseContext(), NotificationPublisher.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(settingsActivity.getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) settingsActivity.getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Field a of the result picks the branch. A value of 0 with a non-null list scans the
     * purchases, and every other value shows a toast; most of those then leave through
     * onBackPressed.
     */
    @Override
    public void e(g billingResult, List<Purchase> purchases) {
        String toastString;
        int status = billingResult.a;

        if (status == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only the first purchase whose b() equals "all.tracks" counts: it hides the
                // unlock views and the method returns. Other purchases are ignored, and a 0 result
                // with no match does nothing.
                if (purchase.b().equals("all.tracks")) {
                    unlockLayout.setVisibility(View.GONE);
                    unlockView.setVisibility(View.GONE);
                    purchase.a();
                    try {
                        // purchaseState and acknowledged are read from c with defaults 1 and true,
                        // so a missing field counts as purchased and as already acknowledged,
                        // which skips acknowledgement. Any state other than 4 counts as purchased.
                        boolean isPurchased = purchase.c.optInt("purchaseState", 1) != 4;
                        if (isPurchased) {
                            boolean isAcknowledged = purchase.c.optBoolean("acknowledged", true);
                            if (!isAcknowledged) {
                                String purchaseToken = purchase.a();
                                // A null token throws here. The catch below prints it and the
                                // method returns without acknowledging.
                                if (purchaseToken == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                } else {
                                    // The token goes into field a of a new parameter object, which
                                    // is handed with acknowledgeListener to billingClient.a; the
                                    // method returns right after.
                                    d.a.a.a.a acknowledgePurchaseParams = new d.a.a.a.a();
                                    acknowledgePurchaseParams.a = purchaseToken;

                                    b_2 acknowledgePurchaseResponseListener = acknowledgeListener;
                                    billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                    return;

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        } else if (status == 1) {
            // Status 1 only shows a toast and keeps the screen open, so the unlock button can be
            // tapped again.
            toastString = "Purchase Cancelled";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
        } else if (status == -1) {
            // This branch and the ones after it down to status 3 and 8 show their text and then
            // leave through onBackPressed, which opens MainActivitySP and finishes this screen.
            toastString = "Play Store service is not connected now - potentially transient state.";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (status == 5) {
            toastString = "DEVELOPER_ERROR";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (status == -2) {
            toastString = "Requested feature is not supported by Play Store on the current device.";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (status == 4) {
            toastString = "Requested product is not available for purchase";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (status == 2) {
            toastString = "Network connection is down";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (status == 6) {
            toastString = "Fatal error during the API action";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (status == 3) {
            toastString = "Billing API version is not supported for the type requested ";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (status == 8) {
            toastString = "Failure to consume since item is not owned";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else if (status == 7) {
            // Status 7 stores "all.tracks" under item_bought, the same value the purchase check in
            // onCreate writes, but leaves the unlock views as they are.
            toastString = "The Item is already owned. Restored successfully";
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
            Prefs.putString(getApplicationContext(), "item_bought", "all.tracks");
        } else {
            // Any status not listed shows its raw number and the screen stays open.
            toastString = "Error code : " + billingResult.a;
            Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The preview player is made per visit, stopped by the done button and back, and released
        // in onDestroy.
        mediaPlayer = new MediaPlayer();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        soundList = findViewById(R.id.sound_list);
        alarmTimeLayout = findViewById(R.id.alrm_time_inner_Layout);
        showTimeText = findViewById(R.id.show_time);
        reminderText = findViewById(R.id.set_reminder_text);
        shareButton = findViewById(R.id.Share);
        reviewButton = findViewById(R.id.Review);
        emailAuthorButton = findViewById(R.id.Email_author);
        reportProblemButton = findViewById(R.id.Report_problem);
        rightsButton = findViewById(R.id.Rights);
        unlockButton = findViewById(R.id.unlock_tracks);

        unlockLayout = findViewById(R.id.unlock_layout);

//----------- Unlock screen----------------
        unlockView = findViewById(R.id.unlock_View);
        //----------- Unlock screen----------------
        subHeading1 = findViewById(R.id.sub_heading1);
        subHeading2 = findViewById(R.id.sub_heading2);
        subHeading3 = findViewById(R.id.sub_heading3);
        volumeText = findViewById(R.id.volumeText);
        alarmSwitch = findViewById(R.id.mySwitch);


        // One font from the assets is applied to every label and button found above, and later to
        // the toolbar and list rows.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/optima.TTF");
        reminderText.setTypeface(typeface);
        showTimeText.setTypeface(typeface);
        shareButton.setTypeface(typeface);
        reviewButton.setTypeface(typeface);
        emailAuthorButton.setTypeface(typeface);
        reportProblemButton.setTypeface(typeface);
        rightsButton.setTypeface(typeface);
        unlockButton.setTypeface(typeface);
        subHeading1.setTypeface(typeface);
        subHeading2.setTypeface(typeface);
        subHeading3.setTypeface(typeface);
        volumeText.setTypeface(typeface);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 when the extra is absent, so only a value of exactly 111 makes the
            // screen clear every notification this app has shown.
            int i = extras.getInt("from_noti");
            if (i == 111) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
            }
        }
        // The activity is passed to the client twice. The acknowledgement callback set next
        // ignores its result.
        this.billingClient = new d_2(null, this, this);
        this.acknowledgeListener = new b_2() {
            @Override
            public void a(g billingResult) {
            }
        };
        // b(g) acts only when field a of its result is 0: it lists c("inapp") and syncs
        // item_bought and the unlock views with it. The other callback, a(), logs and closes the
        // screen.
        this.billingClient.f(new e_2() {
            @Override
            public void b(g billingResult) {
                int responseCode = billingResult.a;
                if (responseCode == 0) {

                    boolean found = false;
                    Purchase.a purchase = billingClient.c("inapp");
                    Log.e("SettingsActivity", "checkIfBought: " + purchase.a.size());
                    // An empty list resets item_bought to "", so the stored unlock is cleared. A
                    // non-empty list without a match leaves the stored value as it was and only
                    // shows the unlock views.
                    if (purchase.a.size() == 0) {
                        Prefs.putString(SettingsActivity.this, "item_bought", "");
                    }
                    int i = 0;
                    for (int size = purchase.a.size(); i < size; i++) {
                        Log.e("SettingsActivity", "checkIfBought1: " + purchase.a.get(i).b());
                        if (purchase.a.get(i).b().equals("all.tracks")) {
                            Log.e("SettingsActivity", "checkIfBought1: Button Disabling " + purchase.a.get(i).b());
                            Prefs.putString(SettingsActivity.this, "item_bought", "all.tracks");
                            purchase.a.get(i).a();
                            found = true;

                            break;
                        }
                    }
                    // The unlock views are set in both cases, so whatever the layout declared is
                    // always overridden once this callback runs.
                    if (found) {
                        unlockLayout.setVisibility(View.GONE);
                        unlockView.setVisibility(View.GONE);
                    } else {
                        unlockLayout.setVisibility(View.VISIBLE);
                        unlockView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void a() {
                Log.e("SettingsActivity", "onBillingServiceDisconnected: Billing Service Initialization failed");
                SettingsActivity.this.finish();
            }
        });

        // Each tap builds a fresh query: an i with a set to "inapp" and b set to a copy of the
        // one-item list, handed to billingClient.d with a SkuDetailsListener for this activity.
        // skuList is rebuilt per tap, so repeated taps never grow it, and any exception is
        // printed.
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    skuList = new ArrayList();
                    skuList.add("all.tracks");
                    List skus = new ArrayList<>(skuList);
                    i skuDetailsParams = new i();
                    skuDetailsParams.a = "inapp";
                    skuDetailsParams.b = skus;
                    billingClient.d(skuDetailsParams, new SkuDetailsListener(SettingsActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The selected row is stored under the key "0", which String.valueOf(0) produces, and
        // defaults to row 0.
        selectedPosition = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                getInt(String.valueOf(0), 0);
        System.out.println("get_selected_position ==> " + selectedPosition);

        displayTime = Prefs.getString(getApplicationContext(), "ALRM_DISPLAY_TIME", "");
        alarmSet = Prefs.getBoolean(getApplicationContext(), "ALARM_SET_STATUS", false);
        Log.d("SettingsActivity", "onCreate ALARM STATUS====>: " + alarmSet);
        // Read from the default shared preferences under ALARM_TIME, 0 when no value exists.
        alarmTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getLong("ALARM_TIME", 0);

        // Switch off: alarmCalendar is prepared for a later switch-on, but nothing is scheduled
        // here.
        if (!alarmSet) {
            displayTime = Prefs.getString(getApplicationContext(), "ALRM_DISPLAY_TIME", "");
            // First run, when no text is saved: "8:00 AM" is stored and alarmCalendar becomes the
            // next 8:00. At 09:15 today's 8:00 has passed, so it is tomorrow at 8:00; at 06:30 it
            // is today at 8:00.
            if (displayTime.equals("")) {
                Prefs.putString(getApplicationContext(), "ALRM_DISPLAY_TIME", "8:00 AM");
                displayTime = Prefs.getString(getApplicationContext(), "ALRM_DISPLAY_TIME", "");

                Calendar calNow = Calendar.getInstance();
                Date now = new Date();
                calNow.setTime(now);

                Calendar calSet = Calendar.getInstance();
                calSet.set(Calendar.HOUR_OF_DAY, 8);
                calSet.set(Calendar.MINUTE, 00);
                calSet.set(Calendar.SECOND, 0);
                calSet.set(Calendar.MILLISECOND, 0);

                alarmCalendar = (Calendar) calNow.clone();
                if (calSet.getTimeInMillis() > calNow.getTimeInMillis()) {
                    alarmCalendar.add(Calendar.DATE, 0);
                } else {
                    alarmCalendar.add(Calendar.DATE, 1);
                }
                alarmCalendar.set(Calendar.HOUR_OF_DAY, 8);
                alarmCalendar.set(Calendar.MINUTE, 00);
                alarmCalendar.set(Calendar.SECOND, 0);
                alarmCalendar.set(Calendar.MILLISECOND, 0);
            } else {
                // Saved text exists, so alarmCalendar is rebuilt from the saved milliseconds; cal
                // is used only for the comparison with now.
                Calendar calNow = Calendar.getInstance();
                Date now = new Date();
                calNow.setTime(now);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(alarmTime);

                alarmCalendar = (Calendar) calNow.clone();
                // A saved time already in the past is moved forward exactly one day. A time
                // several days old therefore can still be in the past; the switch listener moves it
                // on by whole days when it is turned on.
                if (cal.getTimeInMillis() > calNow.getTimeInMillis()) {
                    alarmCalendar.setTimeInMillis(alarmTime);
                } else {
                    alarmCalendar.setTimeInMillis(alarmTime);
                    alarmCalendar.add(Calendar.DATE, 1);
                }

                Log.w("onload calset", "onCreate: " + alarmCalendar);

            }
            showTimeText.setText(displayTime);
            // The switch is set before its listener is attached below, so restoring its state here
            // neither schedules nor cancels.
            alarmSwitch.setChecked(false);
        } else {

            // Switch on: the saved moment and text are shown unchanged, and nothing is
            // rescheduled, so the alarm stays as the earlier setAlarm left it.
            alarmTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getLong("ALARM_TIME", 0);
            alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTimeInMillis(alarmTime);
            alarmSwitch.setChecked(true);
            displayTime = Prefs.getString(getApplicationContext(), "ALRM_DISPLAY_TIME", "");

            showTimeText.setText(displayTime);

        }

// schedule or cancel the alarm whenever the switch is toggled
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Before scheduling, a past alarmCalendar is moved forward by whole days until it is
                // later than now. setAlarm then overwrites any pending alarm through the shared
                // PendingIntent.
                if (isChecked) {
                    Log.e("onCheckedChanged=", "onCheckedChanged " + alarmCalendar);
                    Calendar calNow = Calendar.getInstance();
                    Date now = new Date();
                    calNow.setTime(now);
                    while (alarmCalendar.getTimeInMillis() <= calNow.getTimeInMillis()) {
                        alarmCalendar.add(Calendar.DATE, 1);
                    }
                    // cancelAlarm clears the flag and setAlarm writes it back as true with the new
                    // time, so both paths end with the flag on.
                    alarmSet = Prefs.getBoolean(getApplicationContext(), "ALARM_SET_STATUS", false);
                    if (alarmSet) {
                        Log.e("onCheckedChanged=", "onCheckedChanged alrm set true");
                        SettingsActivity.cancelAlarm(SettingsActivity.this);
                        SettingsActivity.setAlarm(SettingsActivity.this, alarmCalendar);

                    } else {
                        setAlarm(SettingsActivity.this, alarmCalendar);

                    }
                    Prefs.putBoolean(getApplicationContext(), "ALARM_SET_STATUS", true);

                } else {
                    alarmSwitch.setChecked(false);
                    // cancelAlarm clears the flag and the pending alarm, but ALARM_TIME and the
                    // display text stay, so switching on again reuses the same time of day.
                    SettingsActivity.cancelAlarm(SettingsActivity.this);
                    Log.e("onCheckedChanged=", "onCheckedChanged alrm set false");
                    Prefs.putBoolean(getApplicationContext(), "ALARM_SET_STATUS", false);
                }
            }
        });


        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market scheme is tried first. If no app handles it, startActivity throws
                    // ActivityNotFoundException and the web version of the store page is opened
                    // instead.
                    startActivity(createStoreIntent("market://details"));
                } catch (ActivityNotFoundException e) {
                    startActivity(createStoreIntent("http://play.google.com/store/apps/details"));
                }

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain-text share wrapped in a chooser, so the target app is picked on each tap.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "Yoga Nidra: Sacred Sleep \nGuided practice for complete relaxation and healing \nhttps://play.google.com/store/apps/details?id=com.elritor.sacredsleep&hl=en");
                startActivity(Intent.createChooser(i, "Share via"));
            }
        });

        emailAuthorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String uriText = "mailto:" +
                            "?to=feedback@mail.example";
                    Uri uri = Uri.parse(uriText);

                    // The ACTION_SENDTO selector with a mailto URI limits the apps that can open
                    // it to mail apps, while the ACTION_SEND intent carries the recipient and
                    // subject extras. Any failure, such as no mail app, is printed and the tap
                    // does nothing.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(uri);
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    send.putExtra(Intent.EXTRA_SUBJECT, "Query — Yoga Nidra: Sacred Sleep");
                    send.setSelector(sendIntent);
                    startActivity(send);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        reportProblemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String uriText = "mailto:" +
                            "?to=feedback@mail.example";
                    Uri uri = Uri.parse(uriText);

                    // Same as the email author button, differing only in the subject line.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(uri);
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    send.putExtra(Intent.EXTRA_SUBJECT, "Problem — Yoga Nidra: Sacred Sleep");
                    send.setSelector(sendIntent);
                    startActivity(send);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rightsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebViewActivity picks the page to show from PAGE_TYPE, here "rights".
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("PAGE_TYPE", "rights");
                startActivity(intent);
            }
        });
        alarmTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens at the current time, not at the saved alarm time. The false
                // argument selects 12-hour AM/PM mode, and the choice goes to timeSetListener.
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                timePickerDialog = new TimePickerDialog(SettingsActivity.this, timeSetListener, hour, minute, false);
                timePickerDialog.setTitle("Set Alarm Time");

                timePickerDialog.show();

            }
        });
        // Title and subtitle are emptied because the toolbar's own text view, set in the app font,
        // shows the title.
        toolbar = findViewById(R.id.sett_toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setSubtitle("");
        this.doneButton = toolbar.findViewById(R.id.done);
        this.settingsTitle = toolbar.findViewById(R.id.settings);
        this.settingsTitle.setTypeface(typeface);
        this.doneButton.setTypeface(typeface);
        doneButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview is stopped before returning to MainActivitySP and finishing; the
                // player itself is released in onDestroy.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                Intent i = new Intent(SettingsActivity.this, MainActivitySP.class);
                startActivity(i);
                finish();
            }
        }));


        soundList.setAdapter(new SoundAdapter(selectedPosition));
        soundList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each move scrolls the list by one pixel. Returning false leaves the event to the
                // list's own touch handling as well.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    soundList.scrollBy(0, 1);
                }

                return false;
            }
        });

        NestedScrollView layout = findViewById(R.id.setting_scroller);
        // Scrolling by the negative of the current offsets returns the view to the top-left over
        // 250 ms; for example, at y = 400 it scrolls by -400.
        layout.smoothScrollBy(0 - layout.getScrollX(), 0 - layout.getScrollY(), 250);
    }

    public final Intent createStoreIntent(String storeUrl) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", storeUrl, getPackageName())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return intent;
    }

    /**
     * Replaces the default back behaviour without calling super: it calls AppExitHelper.onExit,
     * stops the preview, opens MainActivitySP and finishes. e(...) also routes most billing
     * failures through here.
     */
    @Override
    public void onBackPressed() {
        AppExitHelper.onExit();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        Intent intent = new Intent(getApplicationContext(), MainActivitySP.class);
        startActivity(intent);
        finish();

    }

    /**
     * Releases the preview player with the screen, so each visit frees its native player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

//------------------------List adapter for the ambient sound choices-------------------------------

    public class SoundAdapter extends BaseAdapter {
        /**
         * Outer activity, used to reach the inflater service from the adapter.
         */
        public final SettingsActivity activity = SettingsActivity.this;
        /**
         * Row that shows the selector image. It is set from the constructor argument and from each
         * tap on a row.
         */
        public int selectedPosition = 0;

        @Override
        public int getCount() {
            return soundNames.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is the boxed position, not the sound name.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Takes the starting selected row, here the one restored from preferences.
         */
        public SoundAdapter(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Only a missing row is inflated. New and recycled rows alike get the icon and
            // selector visibility of this position, and pass their selector image to the click
            // listener.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.sound_item,
                        viewGroup, false);
            }
            TextView textView = convertView.findViewById(R.id.sound_list_text);
            ImageView imgView = convertView.findViewById(R.id.track_selector);
            ImageView soundImg = convertView.findViewById(R.id.sound);
            soundImg.setImageResource(soundIcons[position]);
            imgView.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
            textView.setTypeface(typeface);
            textView.setText(soundNames[position]);

            // A new listener is attached on every bind, replacing the one a recycled row held, so
            // a tap always reports this row's current position.
            convertView.setOnClickListener(new TrackClickListener(this, position, imgView));
            return convertView;
        }
    }
}
