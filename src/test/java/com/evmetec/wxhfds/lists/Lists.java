/*
 * Static helpers for the list tests: seeding files, finding rows, driving the app's dialogs,
 * reading started intents and reading the list cache. Each dialog helper acts on ShadowDialog's
 * latest dialog. Clicks are followed by idling the main looper, so the effects (file work, list
 * refresh, the next dialog) have run before the caller asserts. A dialog may be an androidx or a
 * platform AlertDialog, so pick and confirm branch on the type.
 */
package com.evmetec.wxhfds.lists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evmetec.wxhfds.TestSupport;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.nio.charset.StandardCharsets;

import app.media.util.FileCache;

/** What the list tests share: files on the device storage, rows of a list, the app's dialogs and the list cache. */
final class Lists {
    private Lists() {
    }

    /** A small file at the path under the device storage (folders made). */
    static File put(String path) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // This call creates any missing parent folders. Writing the path as content gives every
        // file a non-zero size that differs by path.
        FileUtils.writeStringToFile(file, path, StandardCharsets.UTF_8);
        return file;
    }

    /** The row at the position, once the list has laid it out. */
    static View cell(RecyclerView list, int position) {
        // The holder is null until a layout pass has bound that position, so the looper runs until
        // it appears.
        TestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View row(RecyclerView list, int position, int id) {
        View row = cell(list, position);
        // The requested id may belong to the row root itself or to a child; the result is null if
        // neither matches.
        return row.getId() == id ? row : row.findViewById(id);
    }

    /** The latest dialog (androidx or platform AlertDialog; the zip list's listeners use the latter). */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Picks an entry of the latest list dialog (the long-press menu: 0 rename, 1 info, 2 share). */
    static void pick(int which) {
        Dialog dialog = dialog();
        ListView items = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        // No view is passed; both position and id are set to which.
        items.performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        // Reads the platform message TextView of the latest dialog; this throws if the dialog has
        // none.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Types the name into the latest dialog's text box and confirms. */
    static void rename(String name) {
        // The rename dialog's text box is found by searching its decor view.
        editText(dialog().getWindow().getDecorView()).setText(name);
        confirm();
    }

    static void confirm() {
        Dialog dialog = dialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EditText editText(View view) {
        // Depth-first search that checks children before the view itself and returns the first
        // EditText in child order, or null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    static Intent next() {
        // Each call consumes one recorded intent, so successive calls return successive launches;
        // the result is null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asserts the next started activity is the screen and hands on its intent. */
    static Intent started(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Asserts the next started activity is the system viewer intent for the file. */
    static void assertOpened(File file) {
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(file), intent.getData());
    }

    /** The list cache entry under the key: the stored value behind its time header, or null. */
    static String cached(Context context, String key) throws IOException {
        // fileFor maps the key to its file in the disk cache of the FileCache instance.
        File file = FileCache.getInstance(context).diskCache.fileFor(key);
        if (!file.exists()) {
            return null;
        }
        String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
        // Drops everything up to and including the first space; with no space, indexOf gives -1
        // and the whole text is returned.
        return text.substring(text.indexOf(' ') + 1);
    }

    static String pathJson(File file) {
        // Compared as text, so key order, quoting and spacing must match the stored value exactly.
        return "{\"path\":\"" + file.getAbsolutePath() + "\"}";
    }
}
