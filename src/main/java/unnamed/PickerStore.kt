package unnamed

typealias PickerStore = androidx.lifecycle.ViewModelStore
