/*
 * Loads a remote image URL into an ImageView with Glide, sending the User-Agent from
 * getUserAgentImages on each request. A listener reports only failures to the caller, and success
 * passes through untouched.
 */
package com.tallanex.privatevpn.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

fun glideHeaders(): LazyHeaders =
    LazyHeaders.Builder()
        .addHeader("User-Agent", getUserAgentImages())
        .build()

fun ImageView.loadImageWithFallback(
    image: String?,
    imageLoadingFailed: () -> Unit,
) {
    // A null image starts no load and never calls imageLoadingFailed. It clears the view, which
    // may be a recycled row still showing another image.
    if (image == null) {
        Glide.with(context).clear(this)
        return
    }

    // The headers ride on the GlideUrl model; loading the plain string would not attach them.
    val url = GlideUrl(image, glideHeaders())

    Glide.with(context)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean {
                imageLoadingFailed()
                // Returning false lets Glide go on to apply its usual failure handling to the
                // target, such as any error drawable.
                return false
            }

            // Returning false here too, so Glide sets the drawable on the view itself.
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean = false
        }).into(this)
}
