/*
 * Click listener that dismisses the given dialog and does nothing when the dialog is null.
 */
package app.file.task

import android.app.Dialog
import android.view.View

class DismissDialogListener(val dialog: Dialog?) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog?.dismiss()
    }
}
