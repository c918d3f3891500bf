package androidx.lifecycle;

import extras.CreationExtras;

/**
 * A view-model factory: it builds a view model of the class, with or without the extras of the
 * creation.
 */
public interface ViewModelFactory {
    ViewModel create(Class cla);

    ViewModel create(Class cla, CreationExtras creationExtras);
}
