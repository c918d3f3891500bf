package extras;

/**
 * The extra values handed to a view-model factory along with the class it is asked to build.
 */
public abstract class CreationExtras {
}
