// Stand-in for the Anko library's alert builder (Anko is not served here): builds an
// android.app.AlertDialog through AlertDialog.Builder.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder(ctx: Context, message: CharSequence, title: CharSequence?) {

    private val builder = AlertDialog.Builder(ctx).setMessage(message)

    init {
        if (title != null) builder.setTitle(title)
    }

    /**
     * The button closes the dialog after onClicked has run.
     */
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}
