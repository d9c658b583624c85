// Stand-in for the progress-dialog library's loading-dialog settings.
package com.maning.mndialoglibrary.config;

import com.maning.mndialoglibrary.listeners.DialogListener;

public class MDialogConfig {
    /** Cancelable. */
    public boolean cancelable = true;
    /** Closes on a touch outside. */
    public boolean canceledOnTouchOutside = true;
    /** Corner radius, dp. */
    public int cornerRadius;
    /** Dialog theme. */
    public int themeId;
    /** Padding left, top, right, bottom, dp. */
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /** Minimum width and height of the box, dp. */
    public int minWidth, minHeight;
    public DialogListener listener;

    /**
     * Lacks the library builder's setters and build(); callers set config fields directly.
     */
    public static class Builder {
        public final MDialogConfig config = new MDialogConfig();
    }
}
