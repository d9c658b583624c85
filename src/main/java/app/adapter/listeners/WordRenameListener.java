/*
 * Handles the positive button of the document rename dialog. The typed text is trimmed. A blank
 * entry only shows a toast. Otherwise the file is renamed on disk with its old extension kept, the
 * list entry at the same index is replaced, and the cache entry for that index is overwritten with
 * the new path.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evmetec.wxhfds.adapter.WordAdapter;

import java.io.File;

import app.file.util.FileUtils;

/**
 * Renames a document to the typed name, keeping its extension, in the list and in the list cache.
 */
public class WordRenameListener implements DialogInterface.OnClickListener {
    public final WordAdapter adapter;
    public final EditText text;
    public final int position;

    public WordRenameListener(WordAdapter adapter, EditText editText, int position) {
        this.adapter = adapter;
        this.text = editText;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = text.getText().toString().trim();
        if (name.equals("")) {
            Toast.makeText(adapter.context, "输入不能为空", Toast.LENGTH_SHORT).show();
        } else {
            File old = adapter.files.get(position);
            // The last dot is used. For "a.tar.gz" only ".gz" is kept, and for ".hidden" (dot at
            // 0) the whole old name is appended.
            int dot = old.getName().lastIndexOf('.');
            // Example: "notes.docx" with "plan" typed becomes "plan.docx". A name with no dot
            // takes the typed text unchanged.
            String newName = dot < 0 ? name : name + old.getName().substring(dot);
            FileUtils.rename(old, newName);
            File file = new File(old.getParent(), newName);
            adapter.files.remove(position);
            // Removing and re-adding at the same index keeps the list order.
            adapter.files.add(position, file);
            adapter.notifyDataSetChanged();
            Toast.makeText(adapter.context, "重命名文件成功", Toast.LENGTH_SHORT).show();
            // Replaces only the in-memory entry under the "<index>word" key.
            adapter.fileCache.put(position + "word", "{\"path\":\"" + file.getAbsolutePath() + "\"}");
        }
    }
}
