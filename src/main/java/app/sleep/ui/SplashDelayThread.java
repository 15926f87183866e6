/*
 * Keeps the splash screen up for about 1.5 seconds, then opens MainActivitySP and closes the
 * splash activity.
 */
package app.sleep.ui;

import android.content.Intent;

import com.elritor.sacredsleep.MainActivitySP;
import com.elritor.sacredsleep.SplashActivity;

public class SplashDelayThread extends Thread {
    public final SplashActivity activity;

    public SplashDelayThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            int SPLASH_DISPLAY_LENGTH = 1500;
            int milliSeconds = 10;
            // The loop sleeps 150 times for 10 ms each, 1500 ms in total.
            for (int i = 0; i < SPLASH_DISPLAY_LENGTH; i += milliSeconds) {
                sleep(milliSeconds);
             }
            activity.startActivity(new Intent(activity, MainActivitySP.class));
            activity.finish();
        }
        catch (InterruptedException e) {
            // do nothing
        }
        finally {
            // Runs on both paths: after an interrupt the splash closes without opening the main
            // screen, and after a normal run finish is called a second time.
            activity.finish();
        }
    }
}
