/*
 * Plays a voice recording in a centered dialog that shows an animated GIF, and tears everything
 * down when the dialog closes. An .amr path is first decoded by WcvCodec into an .mp3 next to it,
 * and that mp3 is what gets played and later deleted. The dismiss listener is the single cleanup
 * point: user dismissal, playback completion, and decode or load failure all end in
 * dialog2.dismiss(), which releases the player. Playback errors reach ErrorListener, whose false
 * return then triggers the completion path.
 */
package app.media.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.syvevel.wcvcodec.WcvCodec;
import com.evmetec.wxhfds.R;
import com.zhaisoft.lib.wechat.helper.ThreadManager;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class VoicePlayDialog {

    public static void showVoicePlayer(Activity activity, String voice) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_voice_play, null);

        Dialog dialog2 = new Dialog(activity, R.style.pub_dialog2);

        dialog2.setContentView(contentView);

        dialog2.getWindow().setGravity(Gravity.CENTER);

        dialog2.show();


        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog2.getWindow().getAttributes();
        // The width is half the display width, for example 540 pixels on a 1080-pixel display, and
        // it is applied after show().
        attributes.width = (int) (defaultDisplay.getWidth() * 0.5);
        dialog2.getWindow().setAttributes(attributes);

        ImageView imageView = contentView.findViewById(R.id.im_voice_play);
        Glide.with(activity).asGif().load(R.mipmap.icon_voice_play).into(imageView);

        MediaPlayer mediaPlayer = new MediaPlayer();


        // open is 1 only for converted .amr input, which marks the generated mp3 for deletion on
        // dismissal; other paths are never deleted.
        int open = 0;
        if (voice.endsWith(".amr")) {//说明文件是通过录音播放，需要转成mp3
            open = 1;
            File amr = new File(voice);
            String pcm = voice.replace(".amr", ".pcm");
            // replace swaps every ".amr" in the path, so "/rec/a.amr" gives "/rec/a.pcm" and
            // "/rec/a.mp3".
            String mp3 = voice.replace(".amr", ".mp3");
            if (amr.exists()) {
                Log.d("arm2mp3", "mp3: 文件存在");
                int len = WcvCodec.decode(voice, pcm, mp3);
                if (len == 0) {
                    Log.i("======", "=======succ==");
                } else {
                    Log.i("======", "=======fail==");
                }
                // The code treats a decode result of 0 as success; any other value clears voice,
                // so the later null check shows the error toast.
                if (len != 0) {
                    voice = null;
                } else {
                    voice = mp3;
                }
            } else {
                voice = null;
                Log.d("arm2mp3", "mp3: 文件不存在");
            }
        }
        int finalOpen = open;
        // These copies exist for capture by the anonymous dismiss listener, which needs
        // effectively final locals.
        String finalVoice = voice;
        dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Every dismissal releases the player, including the early failure paths below.
                // pause() throws on a player that never started, as after the failures below.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                    mediaPlayer.release();
                }
                // A null finalVoice means conversion failed, so there is no mp3 to delete.
                if (finalOpen == 1 && finalVoice != null) {
                    ThreadManager.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FileUtils.forceDelete(new File(finalVoice));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // The dismiss listener is registered above first, so this early dismiss still releases the
        // player.
        if (voice == null) {
            ToastUtils.show(activity, "文件损坏");
            dialog2.dismiss();
            return;
        }
        try {
            mediaPlayer.setDataSource(voice);
            // prepare() loads the file synchronously on the calling thread before start().
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(activity, "文件损坏");
            dialog2.dismiss();
        }
        mediaPlayer.setOnCompletionListener(
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (dialog2 != null) {
                            ToastUtils.show(activity, "播放结束");
                            dialog2.dismiss();
                        }
                    }
                }
        );

        mediaPlayer.setOnErrorListener(new ErrorListener(activity));
    }
    public static boolean showPlayError(Activity activity, MediaPlayer mediaPlayer, int what, int extra) {
        ToastUtils.show(activity,"文件错误");
        return false;
    }
}
