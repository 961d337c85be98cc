/*
 * Looks up app strings and colours; formatted strings use the application's getString.
 */
package com.cynoza.qkyz.support

import com.cynoza.qkyz.bootstrap.KTyApplication

fun appString(id: Int, vararg args: Any?): String =
    if (args.isEmpty()) KColorResourcesKt.appString(id) else KTyApplication.inst.getString(id, *args)

fun appColor(id: Int): Int = KColorResourcesKt.appColor(id)
