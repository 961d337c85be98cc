package com.cynoza.qkyz.foundation.support

import android.util.Log
import android.widget.ImageView
import coil3.SingletonImageLoader
import coil3.request.*
import coil3.size.Scale
import coil3.transform.CircleCropTransformation
import coil3.transform.RoundedCornersTransformation
import coil3.transform.Transformation

const val TAG = "ImageViewExt"

/**
 * 加载图片（带占位图、圆形/圆角、模糊、GIF动画等配置）
 *
 * @param data          图片数据源，支持 String、URL、Uri、File、Int(资源ID) 等，为 null 或空白字符串时直接显示占位图
 * @param placeholderRes  占位图资源 ID，也用于 error/fallback；<=0 表示不使用占位图
 * @param isCircle      是否加载圆形图片（优先级高于 roundedCorners），也作用于回退显示的占位图
 * @param fitCenter     是否使用 Scale.FILL 缩放（ImageView 为 CENTER_CROP 时不生效）
 * @param roundedCorners 统一圆角半径（dp），<=0 表示不使用
 * @param cornerTopLeft  左上角圆角（dp），独立设置，0 表示不设此角
 * @param cornerTopRight 右上角圆角（dp），独立设置，0 表示不设此角
 * @param cornerBottomLeft  左下角圆角（dp），独立设置，0 表示不设此角
 * @param cornerBottomRight 右下角圆角（dp），独立设置，0 表示不设此角
 * @param crossfade       是否使用渐显动画
 * @param isBlur          是否模糊
 * @param allowGifAnim    是否允许 GIF 动画（true=保留动画但不转为 Bitmap；false=提取第一帧）
 */
fun ImageView.loadImg(
    data: Any?,
    placeholderRes: Int = 0,
    isCircle: Boolean = false,
    fitCenter: Boolean = false,
    roundedCorners: Int = 0,
    cornerTopLeft: Int = 0,
    cornerTopRight: Int = 0,
    cornerBottomLeft: Int = 0,
    cornerBottomRight: Int = 0,
    crossfade: Boolean = false,
    isBlur: Boolean = false,
    allowGifAnim: Boolean = true
) {
    // For a null or blank source with no placeholder, nothing is loaded, so the view keeps
    // whatever it showed before.
    if (data == null || (data is String && data.trim().isEmpty())) {
        if (placeholderRes > 0) loadImgSimple(placeholderRes, isCircle)
        return
    }
    try {
        // Radii are given in dp and multiplied by density to get px, e.g. 8 dp at density 3.0
        // gives 24 px.
        val scale = resources.displayMetrics.density
        val imageLoader = SingletonImageLoader.get(context)
        // The GIF check below is a case-sensitive "gif" substring test on data.toString(), so an
        // Int resource never counts as a GIF.
        val request = ImageRequest.Builder(context)
            .data(data)
            .target(this)
            .apply {
                // Non-GIF: always convert to bitmap for proper transformations
                // GIF: keep animation (if allowed) or extract first frame (if disabled)
                allowConversionToBitmap(!data.toString().contains("gif") || !allowGifAnim)
                // One resource covers loading, failed and null-data states.
                if (placeholderRes > 0) {
                    placeholder(placeholderRes)
                    error(placeholderRes)
                    fallback(placeholderRes)
                }
                // Scale.FILL is skipped for CENTER_CROP views.
                if (fitCenter && this@loadImg.scaleType != ImageView.ScaleType.CENTER_CROP) {
                    scale(Scale.FILL)
                }
                val list = mutableListOf<Transformation>()
                // Precedence is circle, then uniform radius, then per-corner radii. Per-corner
                // radii are applied only when their sum is positive.
                if (isCircle) {
                    list.add(CircleCropTransformation())
                } else if (roundedCorners > 0) {
                    val r = roundedCorners * scale
                    list.add(RoundedCornersTransformation(r, r, r, r))
                } else if (cornerTopLeft + cornerTopRight + cornerBottomLeft + cornerBottomRight > 0) {
                    list.add(RoundedCornersTransformation(
                        cornerTopLeft * scale,
                        cornerTopRight * scale,
                        cornerBottomLeft * scale,
                        cornerBottomRight * scale
                    ))
                }
                // Blur is added last, so it runs after the shape crop.
                if (isBlur) list.add(KBlurTransformation())
                transformations(list)
                crossfade(crossfade)
            }
            .build()
        imageLoader.enqueue(request)
    } catch (e: Exception) {
        Log.e(TAG, "loadImg failed: " + e.message)
        // This only catches errors while building or enqueueing. Failed loads are handled by
        // error() above.
        if (placeholderRes > 0) loadImgSimple(placeholderRes, isCircle)
    }
}

/**
 * 加载普通图片（网络 URL 或本地资源）
 *
 * @param model    图片数据源，String 或 Int(资源ID)
 * @param isCircle 是否加载圆形图片，默认 false
 */
fun ImageView.loadImgSimple(model: Any?, isCircle: Boolean = false) {
    // A null model is a no-op, with no placeholder, unlike loadImg.
    if (model == null) return
    try {
        val imageLoader = SingletonImageLoader.get(context)
        val request = ImageRequest.Builder(context)
            .data(model)
            .target(this)
            .apply {
                if (isCircle) {
                    transformations(CircleCropTransformation())
                }
            }
            .build()
        imageLoader.enqueue(request)
    } catch (e: Exception) {
        Log.e(TAG, "loadImgSimple failed: " + e.message)
    }
}
