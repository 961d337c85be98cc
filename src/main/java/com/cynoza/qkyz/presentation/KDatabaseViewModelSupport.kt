package com.cynoza.qkyz.presentation

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.dorvetor.qyty.data.SeasonItem

/** Sets the value on the main thread, posts it from any other. */
internal fun <T> MutableLiveData<T>.publish(value: T) =
    if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)

internal fun <T> MutableLiveData<T>.update(value: T) = publish(value)

/** Newest season first: by year, then by id. */
internal fun seasonComparator(): Comparator<SeasonItem> = compareByDescending<SeasonItem> { it.year }.thenByDescending { it.id }
