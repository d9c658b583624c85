/*
 * Plain holder pairing a drawable icon with a title string.
 */
package app.media.util;

import android.graphics.drawable.Drawable;

public class ItemInfo {
    public Drawable icon;
    public String title;
}
