/*
 * Hides the progress wheel of the QR image once Glide has the image ready. On failure nothing
 * changes, so the wheel keeps spinning.
 */
package com.evmetec.wxhfds.ui

import android.graphics.drawable.Drawable
import android.view.View

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.maning.mndialoglibrary.view.MNHudProgressWheel

class QrCodeLoadListener (private val wheel: MNHudProgressWheel?) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false in both callbacks lets Glide still apply the image or error to the
        // target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        wheel?.visibility = View.GONE
        return false
    }
}
