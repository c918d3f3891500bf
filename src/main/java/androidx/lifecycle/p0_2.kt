package androidx.lifecycle

/** The owner of a ViewModelStore, under the name j0_2 reads it by. */
typealias p0_2 = ViewModelStoreOwner
