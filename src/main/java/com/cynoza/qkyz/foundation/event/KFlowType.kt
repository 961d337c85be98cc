package com.cynoza.qkyz.foundation.event

/** Kinds of [KFlowBean] posted on [KFlowEvent]; MainTab carries the menu id of the main tab to open. */
enum class KFlowType { MainTab }
