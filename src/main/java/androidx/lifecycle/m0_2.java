package androidx.lifecycle;

/**
 * The view-model base under its short name: a ViewModel of the served lifecycle library.
 */
public abstract class m0_2 extends ViewModel {
}
