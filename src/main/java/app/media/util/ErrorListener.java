/*
 * Routes MediaPlayer errors to VoicePlayDialog.showPlayError for the given activity and returns
 * false, so MediaPlayer then calls the player's completion listener.
 */
package app.media.util;

import android.app.Activity;
import android.media.MediaPlayer;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    private final Activity activity;

    public ErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        VoicePlayDialog.showPlayError(activity, mp, what, extra);
        return false;
    }
}
