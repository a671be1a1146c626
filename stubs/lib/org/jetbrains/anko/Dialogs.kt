/*
 * Stand-in for the anko library (not served by any registry): alert, as the app calls it, builds
 * a platform AlertDialog from a message and a negative button.
 */
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

class AlertBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    var message: CharSequence = ""
        set(value) {
            field = value
            builder.setMessage(value)
        }

    fun negativeButton(text: String, onClicked: (DialogInterface) -> Unit) {
        builder.setNegativeButton(text) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()
}

fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)
