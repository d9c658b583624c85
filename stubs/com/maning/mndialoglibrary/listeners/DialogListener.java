// Stand-in for the progress-dialog library's dialog-style callbacks (the app overrides none).
package com.maning.mndialoglibrary.listeners;

public abstract class DialogListener {
}
