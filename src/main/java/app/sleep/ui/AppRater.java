/*
 * Holds the prompt's texts, preference keys, limits and rate intent in public fields that the
 * caller fills in, then shows them as a three-button dialog. showRateDialog writes the opt-out
 * through the editor it is handed, so the caller chooses which preferences file holds dontShowKey.
 */
package app.sleep.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The rate prompt: MainActivitySP sets its texts, keys and limits, counts the launches and calls
 * showRateDialog once they are reached.
 */
public class AppRater {
    public Context context;
    public String packageName;
    public String title;
    public String message;
    public String noThanksButtonText;
    public String laterButtonText;
    public String rateButtonText;
    public String storeUrl;
    public String prefsName;
    public String dontShowKey;
    public String launchCountKey;
    public String firstLaunchTimeKey;
    public int launchesUntilPrompt;
    public int daysUntilPrompt;
    public boolean promptEnabled;
    public Intent rateIntent;

    /**
     * Only the context and package name are set here, so the dialog texts, dontShowKey and
     * rateIntent must be assigned before showRateDialog runs.
     */
    public AppRater(Activity activity) {
        this.context = activity;
        this.packageName = activity.getPackageName();
    }

    public void showRateDialog(final Context context, final SharedPreferences.Editor editor, long firstLaunchTime) {
        // The dialog uses the context passed in, not the field. Rate and no thanks both commit
        // dontShowKey as true, while later has no listener, so it only closes the dialog and the
        // key stays as it was, which lets the prompt return.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(rateButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(rateIntent);
                        editor.putBoolean(dontShowKey, true).commit();
                    }
                })
                .setNeutralButton(laterButtonText, null)
                .setNegativeButton(noThanksButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean(dontShowKey, true).commit();
                    }
                })
                .show();
    }
}
