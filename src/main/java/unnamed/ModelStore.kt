package unnamed

/** androidx ViewModelStore under its obfuscated names. */
typealias ModelStore = androidx.lifecycle.ViewModelStore
typealias PickerStore = androidx.lifecycle.ViewModelStore
