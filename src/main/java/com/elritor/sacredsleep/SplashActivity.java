/*
 * Shows the splash title in the Zapfino font, then starts a SplashDelayThread that holds this
 * activity. What runs after the splash is left to that thread.
 */
package com.elritor.sacredsleep;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.sleep.ui.SplashDelayThread;

public class SplashActivity extends AppCompatActivity
{



    public TextView splashText;
    public Typeface zapfinoFont;
    public static final int initialValue = 0;

    public Thread splashThread;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        zapfinoFont = Typeface.createFromAsset(getAssets(), "fonts/zapfino.ttf");
        splashText = findViewById(R.id.splash_text);
        splashText.setTypeface(zapfinoFont);
        splashText.setText(" Yoga Nidra: Sacred Sleep ");




        // The thread is kept in a field and started only after the view and font are set up.
        splashThread = new SplashDelayThread(this);
        splashThread.start();
    }



}
