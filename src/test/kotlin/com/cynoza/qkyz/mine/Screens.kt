package com.cynoza.qkyz.mine

import org.junit.Assume.assumeTrue

const val YOUTH = "com.cynoza.qkyz.screen.mine.KYouthModeActivity"
const val SETTINGS = "com.cynoza.qkyz.screen.mine.KMineSettingActivity"

/** Skips while [name] is still out of the build (it waits on another area's classes). */
fun assumeBuilt(name: String) = assumeTrue("$name not in the build yet", runCatching { Class.forName(name) }.isSuccess)
