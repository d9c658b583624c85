/*
 * Renames the zip file at a fixed list position to the typed name plus ".zip". An empty or
 * whitespace-only entry is rejected with a toast. On success the list entry is replaced by a File
 * at parent + "/" + name + ".zip", and the RecyclerView is fully refreshed. The fileCache entry
 * for that position is then overwritten with a small JSON object holding the new absolute path.
 */
package app.adapter.listeners;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.evmetec.wxhfds.adapter.ZipAdapter;

import java.io.File;

import app.file.util.FileUtils;

public class ZipRenameDialogListener implements DialogInterface.OnClickListener {

    public final int position;
    public final EditText input;
    public final ZipAdapter adapter;

    // 构造方法中传入RecyclerView的Adapter对象和重命名的文件对象
    public ZipRenameDialogListener(final ZipAdapter adapter, final EditText input, final int position) {
        this.adapter = adapter;
        this.input = input;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 获取输入框中的文本
        String newName = input.getText().toString().trim();
        // 校验输入框中的文本是否为空
        if (newName.equals("")) {
            Toast.makeText(adapter.context, "输入不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // 重命名文件
            FileUtils.rename(adapter.files.get(position), newName + ".zip");
            // The parent comes from the old File still in the list, which is the directory the
            // file sat in before the rename.
            String parentPath = adapter.files.get(position).getParent();
            File newFile = new File(parentPath + "/" + newName + ".zip");
            // Removing and then adding at the same index swaps the entry while keeping the list's
            // size and order.
            adapter.files.remove(position);
            adapter.files.add(position, newFile);

            // 更新RecyclerView
            adapter.notifyDataSetChanged();
            Toast.makeText(adapter.context, "重命名文件成功", Toast.LENGTH_SHORT).show();
            String index = String.valueOf(position);
            String entry = "{\"path\":\"" + newFile.getAbsolutePath() + "\"}";
            // The key follows the same index + "zip" scheme used on delete, so position 3 writes
            // "3zip". No lifetime argument is passed here, unlike the puts in
            // ZipDeleteClickListener.
            adapter.fileCache.put((index + "zip"), entry);
        }
    }
}
