/*
 * Exposes SystemClock.elapsedRealtime as a plain function returning milliseconds since boot.
 */
package com.cynoza.qkyz.presentation

import android.os.SystemClock

object ElapsedRealtimeProvider : () -> Long by SystemClock::elapsedRealtime
