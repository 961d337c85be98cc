package unnamed

/** androidx MutableLiveData under its obfuscated name. */
typealias MutableLiveValue<T> = androidx.lifecycle.MutableLiveData<T>
