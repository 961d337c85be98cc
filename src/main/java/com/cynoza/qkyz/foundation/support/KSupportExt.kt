/*
 * Extension shortcuts hand a View or String to the matching helper functions, and the SSL
 * accessors delegate to KNetUtilKt. dp scales by the system display density and rounds to the
 * nearest pixel for positive values.
 */
package com.cynoza.qkyz.foundation.support

import android.content.res.Resources
import android.view.View

fun View.visible() = visible(this)

fun View.gone() = gone(this)

fun View.invisible() = invisible(this)

fun View.visibleOrGone(show: Boolean) = visibleOrGone(this, show)

fun String.showToast() = showToast(this)

val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun createSSLSocketFactory(): javax.net.ssl.SSLSocketFactory = KNetUtilKt.createSSLSocketFactory()

fun createTrustManager(): javax.net.ssl.X509TrustManager = KNetUtilKt.createTrustManager()
