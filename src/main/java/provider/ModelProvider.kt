package provider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A ViewModelProvider over the owner's store that is asked with the model class first and the
 * key second: the store's model under the key, built by the factory when missing.
 */
class ModelProvider(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory) : ViewModelProvider(owner, factory) {
    fun <T : ViewModel> get(modelClass: Class<T>, key: String): T = get(key, modelClass)
}
