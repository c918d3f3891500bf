package androidx.lifecycle

/**
 * The view model that keeps a store owner's saved-state handles, looked up by j0_2 kind 0 under
 * the key "androidx.lifecycle.internal.SavedStateHandlesVM". One instance lives per store.
 */
class l0_2 : ViewModel()
