/*
 * Lets live-screen code name the shared watch-progress data type locally.
 */
package com.cynoza.qkyz.screen.live

typealias KLiveWatchProgressState = com.dorvetor.qyty.data.LiveWatchProgress
