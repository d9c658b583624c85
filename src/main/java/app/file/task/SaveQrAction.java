/*
 * Turns whatever drawable the QR view holds into a bitmap, writes it as a PNG and then asks the
 * media scanner to index it. Every way out ends in a toast, whether it reports a missing drawable,
 * a failed write or success.
 */
package app.file.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.evmetec.wxhfds.ui.ActivityServiceWx;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import com.yanzhenjie.permission.Action;

/**
 * Runs once the storage permission is granted: saves the QR code the service screen shows as a PNG
 * in the shared Pictures folder and tells the media scanner, so it appears in the album.
 */
public class SaveQrAction implements Action<List<String>> {
    public final ActivityServiceWx activity;

    public SaveQrAction(ActivityServiceWx activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(List<String> permissions) {
        Drawable drawable = activity.qrCodeView.getDrawable();
        // With no drawable there is nothing to draw, so the method stops before it creates any
        // file.
        if (drawable == null) {
            activity.showToast("二维码保存失败");
            return;
        }
        // A drawable without an intrinsic size reports -1, so the view's size is used instead. A
        // view that has not been laid out reports 0, and Math.max then lifts it to 1, because
        // createBitmap rejects a zero size. For example, intrinsic -1 with width 0 gives 1.
        int width = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : activity.qrCodeView.getWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : activity.qrCodeView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints only inside the bounds, so setting them to the full bitmap makes the QR code
        // fill it.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each save a new name, so an earlier QR image is never
        // overwritten.
        File file = new File(dir, "wechat_qrcode_" + System.currentTimeMillis() + ".png");
        try {
            // The result of mkdirs is not checked. A folder that cannot be made shows up as a
            // failure of the FileOutputStream below, which lands in the catch.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The stream is closed by this point, so the scanner sees the complete file.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            activity.showToast("二维码已保存到相册");
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("二维码保存失败");
        }
    }
}
