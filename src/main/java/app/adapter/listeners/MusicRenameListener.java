/*
 * Handles the positive button of the music rename dialog. The typed text is trimmed. A blank entry
 * only shows a toast. Otherwise the file is renamed on disk to text + ".mp3", the list entry at
 * the same index is replaced, and the cache entry for that index is overwritten.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evmetec.wxhfds.adapter.MusicAdapter;

import java.io.File;

import app.file.util.FileUtils;

/**
 * 音乐重命名事件: renames to the typed name plus ".mp3", in the list and in the list cache.
 */
public class MusicRenameListener implements DialogInterface.OnClickListener {
    public final MusicAdapter adapter;
    public final EditText text;
    /**
     * Fixed when the dialog is built; the dialog does not look it up again.
     */
    public final int position;

    public MusicRenameListener(MusicAdapter adapter, EditText editText, int position) {
        this.adapter = adapter;
        this.text = editText;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Example: " song " becomes "song", giving "song.mp3".
        String name = text.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(adapter.context, "输入不能为空", Toast.LENGTH_SHORT).show();
        } else {
            FileUtils.rename(adapter.files.get(position), name + ".mp3");
            // Rebuilt from the old parent folder and the new name, so the list holds the renamed
            // path.
            File file = new File(adapter.files.get(position).getParent(), name + ".mp3");
            adapter.files.remove(position);
            // Removing and re-adding at the same index keeps the list order.
            adapter.files.add(position, file);
            adapter.notifyDataSetChanged();
            Toast.makeText(adapter.context, "重命名文件成功", Toast.LENGTH_SHORT).show();
            // Replaces only the in-memory entry under the "<index>music" key, with a JSON string
            // built by hand.
            adapter.fileCache.put(position + "music", "{\"path\":\"" + file.getAbsolutePath() + "\"}");
        }
    }
}
