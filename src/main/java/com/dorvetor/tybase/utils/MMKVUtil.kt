package com.dorvetor.tybase.utils

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import com.tencent.mmkv.MMKV

/** App-wide key-value settings on the default MMKV store; [init] must run first (KTyApplication.onCreate). */
object MMKVUtil {
    private val kv: MMKV get() = MMKV.defaultMMKV()

    fun init(context: Context) {
        MMKV.initialize(context.applicationContext)
    }

    /** Stores a String, Boolean or whole number as such, anything else as its text; null removes the key. */
    fun put(key: String, value: Any?): Boolean = when (value) {
        null -> { kv.removeValueForKey(key); true }
        is Boolean -> kv.encode(key, value)
        is Long, is Int, is Short, is Byte -> kv.encode(key, (value as Number).toLong())
        else -> kv.encode(key, value.toString())
    }

    fun putString(key: String, value: String?): Boolean = kv.encode(key, value)

    fun getString(key: String, default: String? = ""): String? = kv.decodeString(key, default)

    fun putBoolean(key: String, value: Boolean): Boolean = kv.encode(key, value)

    fun getBoolean(key: String, default: Boolean = false): Boolean = kv.decodeBool(key, default)

    fun putLong(key: String, value: Long): Boolean = kv.encode(key, value)

    fun getLong(key: String, default: Long = 0L): Long = kv.decodeLong(key, default)

    /** The current process name and pid, for logs. */
    fun processLabel(): String {
        val name = if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null
        return "${name ?: "?"}#${Process.myPid()}"
    }
}
