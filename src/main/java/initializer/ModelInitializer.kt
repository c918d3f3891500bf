package initializer

import androidx.lifecycle.ViewModel

/** Builds a view model of one class, through that class's constructor without arguments. */
class ModelInitializer<T : ViewModel>(val clazz: Class<T>) {
    fun create(): T = clazz.getDeclaredConstructor().newInstance()
}
