package androidx.lifecycle;

import extras.CreationExtras;

/**
 * A view-model factory: b builds a view model of the class, c does the same with the extras of
 * the creation.
 */
public interface n0_2 {
    m0_2 b(Class cla);

    m0_2 c(Class cla, CreationExtras creationExtras);
}
