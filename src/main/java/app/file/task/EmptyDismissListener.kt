/*
 * Dismiss listener whose callback does nothing when a dialog closes.
 */
package app.file.task

import android.content.DialogInterface

object EmptyDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {}
}
