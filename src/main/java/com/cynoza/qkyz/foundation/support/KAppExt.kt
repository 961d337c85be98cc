/*
 * Shared top-level helpers for toasts, clipboard, view visibility, text and time formatting, unit
 * conversion, click throttling and JSON. showToast underlies copyTxt and checkBlack. click
 * installs a listener that asks clickEnable, which reads and writes the per-view triggerLastTime
 * and triggerDelay kept as view tags. toJson and fromJson share one json instance that ignores
 * unknown keys.
 */
package com.cynoza.qkyz.foundation.support

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import com.kongzue.dialogx.dialogs.PopTip
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import unnamed.ResourceIds

// 弹提示
fun showToast(msg: String) {
    PopTip.show(ResourceIds.Mipmap.ic_logo, msg).setTintIcon(false)
}

// 复制到剪贴板
fun copyTxt(copy: String, mContext: Context) {
    val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    cm?.setPrimaryClip(ClipData.newPlainText("", copy))
    showToast("已复制到剪贴板")
}

// 空内容检查（去掉空格后为空则弹提示）
fun checkBlack(search: EditText): String? {
    // Only plain spaces are removed and the stripped text is what gets returned, so "a b" yields
    // "ab"; when nothing remains, the field's hint or a default prompt is toasted and null
    // returned.
    val str = search.text.toString().replace(" ", "")
    return if (str.isBlank()) {
        val hint = search.hint?.toString() ?: "请输入内容"
        showToast(hint)
        null
    } else {
        str
    }
}

// 可见/隐藏切换
fun visibleOrGone(view: View, show: Boolean) {
    view.visibility = if (show) View.VISIBLE else View.GONE
}

// 显示
fun visible(view: View) {
    view.visibility = View.VISIBLE
}

// 隐藏
fun gone(view: View) {
    view.visibility = View.GONE
}

// 不可见（保留占位）
fun invisible(view: View) {
    view.visibility = View.INVISIBLE
}

// 格式化手机号（手机号变****）
fun formatPhone(num: String): String {
    // Inputs shorter than 11 characters come back unchanged; otherwise indices 3 to 6 are
    // replaced, so "12345678901" becomes "123****8901".
    if (num.length < 11) return num
    return num.replaceRange(3, 7, "****")
}

// 毫秒时间转格式
fun formatMillis(time: Long, default: String): String {
    // Zero or negative times and any formatting error give default; a new formatter in the device
    // locale is built per call.
    return if (time > 0) {
        try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))
        } catch (e: Exception) {
            default
        }
    } else {
        default
    }
}

// 复制文件到缓存目录
fun copyFile(context: Context, uri: Uri): String? {
    return try {
        val input = context.contentResolver.openInputStream(uri)
        // Each call writes a new cache file named from the current millisecond time with a .jpg
        // suffix, whatever the source type; any exception is printed and yields null.
        val file = File(context.cacheDir, "img_${System.currentTimeMillis()}.jpg")
        input.use {
            FileOutputStream(file).use { output ->
                input?.copyTo(output)
            }
        }
        file.absolutePath
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun getDp(dp: Int): Int {
    val metrics = Resources.getSystem().displayMetrics
    // Uses the system display metrics, and toInt truncates, so 10dp at density 2.75 gives 27.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
}

fun getSp(sp: Int): Int {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), metrics).toInt()
}

// 点击扩展
fun <T : View> T.click(delay: Long = 400, c: (T.() -> Unit)) {
    // The delay is stored before the listener is attached so clickEnable reads it; calling click
    // again replaces both.
    triggerDelay = delay
    setOnClickListener {
        if (clickEnable()) c(it as T)
    }
}

// 取消重复点击
fun <T : View> T.clickEnable(): Boolean {
    // Every click's time is recorded, rejected ones too, so with delay 400, taps at 0, 300 and 600
    // ms run only the first, since each gap is measured from the previous tap.
    val currentTime = System.currentTimeMillis()
    val enable = currentTime - triggerLastTime >= triggerDelay
    triggerLastTime = currentTime
    return enable
}

fun View.clearClick() {
    setOnClickListener(null)
}

/**
 * An unset tag reads as -301, so the first click on a view passes the delay check.
 */
var <T : View> T.triggerLastTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -301
    set(value) {
        setTag(1123460103, value)
    }

/**
 * An unset tag reads as 300 ms; click overwrites it with its own delay, 400 by default.
 */
var <T : View> T.triggerDelay: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 300
    set(value) {
        setTag(1123461123, value)
    }

val json = Json { ignoreUnknownKeys = true }

/**
 * Encoding failures are printed and become an empty string instead of an exception.
 */
inline fun <reified T> toJson(obj: T): String {
    return try {
        json.encodeToString(obj)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

inline fun <reified T> String.fromJson(): T? {
    // Blank input, malformed JSON or a mismatched shape all give null.
    if (this.isBlank()) return null
    return try {
        json.decodeFromString<T>(this)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
