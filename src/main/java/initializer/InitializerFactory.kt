package initializer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A view-model factory that builds each class through the initializer given for it; the last one
 * given for a class wins. A class without an initializer is refused.
 */
class InitializerFactory(private vararg val initializers: ModelInitializer<*>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var viewModel: T? = null
        for (initializer in initializers) {
            if (initializer.clazz == modelClass) {
                @Suppress("UNCHECKED_CAST")
                viewModel = initializer.create() as T
            }
        }
        return viewModel ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
