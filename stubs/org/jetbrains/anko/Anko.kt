// Stand-in for the Anko library's Context helpers (Anko is not served here): alert,
// progressDialog, longToast and intentFor, built on the Android framework classes.
@file:Suppress("DEPRECATION")

package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.widget.Toast

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder.() -> Unit)? = null
): AlertBuilder = AlertBuilder(this, message, title).apply { init?.invoke(this) }

/**
 * Shown at once, with a horizontal progress bar, as Anko's progressDialog does.
 */
fun Context.progressDialog(message: CharSequence? = null, title: CharSequence? = null): ProgressDialog =
    ProgressDialog(this).apply {
        isIndeterminate = false
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        if (message != null) setMessage(message)
        if (title != null) setTitle(title)
        show()
    }

fun Context.longToast(text: CharSequence): Toast =
    Toast.makeText(this, text, Toast.LENGTH_LONG).apply { show() }

inline fun <reified T : Any> Context.intentFor(): Intent = Intent(this, T::class.java)
