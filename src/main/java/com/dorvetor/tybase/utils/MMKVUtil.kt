package com.dorvetor.tybase.utils

import android.content.Context
import android.content.SharedPreferences

/** Interim key-value store for the wip-core branch only (replaced at merge by the MMKV-backed one). */
object MMKVUtil {
    private var prefs: SharedPreferences? = null
    private val mem = HashMap<String, Any?>()

    fun init(context: Context) { prefs = context.applicationContext.getSharedPreferences("mmkv", Context.MODE_PRIVATE) }
    fun processLabel(): String = android.os.Process.myPid().toString()
    fun put(key: String, value: Any?) = when (value) {
        is Boolean -> putBoolean(key, value)
        is Long -> putLong(key, value)
        else -> putString(key, value?.toString())
    }
    fun putString(key: String, value: String?) { mem[key] = value; prefs?.edit()?.putString(key, value)?.apply() }
    fun putBoolean(key: String, value: Boolean) { mem[key] = value; prefs?.edit()?.putBoolean(key, value)?.apply() }
    fun putLong(key: String, value: Long) { mem[key] = value; prefs?.edit()?.putLong(key, value)?.apply() }
    fun getString(key: String, def: String = ""): String = prefs?.getString(key, def) ?: (mem[key] as? String ?: def)
    fun getBoolean(key: String, def: Boolean = false): Boolean = prefs?.getBoolean(key, def) ?: (mem[key] as? Boolean ?: def)
    fun getLong(key: String, def: Long = 0L): Long = prefs?.getLong(key, def) ?: (mem[key] as? Long ?: def)
}
