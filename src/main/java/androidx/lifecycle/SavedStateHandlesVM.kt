package androidx.lifecycle

/**
 * The view model that keeps a store owner's saved-state handles, looked up by KindDispatch kind 0
 * under its own name, "androidx.lifecycle.internal.SavedStateHandlesVM". One instance lives per
 * store.
 */
class SavedStateHandlesVM : ViewModel()
