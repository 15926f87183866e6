/*
 * Handles a tap on one row of the sound list in settings. It hides the selector on every row,
 * then, if the activity has a MediaPlayer, resets it, sets music volume to 85% of its maximum and
 * plays the asset at soundFiles[trackIndex]. Last, it saves the index in default shared
 * preferences and shows this row's indicator.
 */
package app.sleep.ui;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elritor.sacredsleep.R;
import com.elritor.sacredsleep.SettingsActivity;

import java.io.IOException;

public class TrackClickListener implements View.OnClickListener {

    public final SettingsActivity.SoundAdapter owner;
    public final int trackIndex;
    public final ImageView indicator;

   public TrackClickListener(SettingsActivity.SoundAdapter owner, int trackIndex, ImageView indicator) {
        this.owner = owner;
        this.trackIndex = trackIndex;
        this.indicator = indicator;
    }

    @Override
    public void onClick(View view) {
            // Loops over soundNames.length, so soundList must have at least that many child views
            // or getChildAt returns null.
            for (int count = 0; count < owner.activity.soundNames.length; count++) {
                owner.activity.soundList.getChildAt(count).findViewById(R.id.track_selector).setVisibility(View.GONE);
            }
            AssetFileDescriptor assetFileDescriptor = null;
            if (owner.activity.mediaPlayer != null) {
                owner.activity.mediaPlayer.reset();
                int maxVolume = owner.activity.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Truncating cast: a maximum of 15 gives 12.75, so 12; flag 0 shows no volume UI.
                owner.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.85f), 0);
                try {
                    // If the asset cannot be opened, the error is printed and nothing plays, but
                    // the selection below is still saved.
                    assetFileDescriptor = owner.activity.getAssets().openFd(owner.activity.soundFiles[trackIndex]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (assetFileDescriptor != null) {
                    try {
                        owner.activity.mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        owner.activity.mediaPlayer.prepare();
                        owner.activity.mediaPlayer.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The descriptor is closed whether or not setDataSource and prepare succeeded.
                if (assetFileDescriptor != null) {
                    try {
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(owner.activity.getApplicationContext()).edit();
            // The key is the string "0".
            edit.putInt(String.valueOf(0), trackIndex);
            // commit writes synchronously on the click thread.
            edit.commit();
            Log.e("TrackId===>", "playSong: " + trackIndex);
            owner.selectedPosition = trackIndex;
            indicator.setVisibility(View.VISIBLE);


    }
}
