package com.dorvetor.tybase.model

/** A date or round header row between list items. */
data class StickHeader(val header: String = "")
