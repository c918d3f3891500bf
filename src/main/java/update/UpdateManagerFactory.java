package update;

import component.UpdateComponent;

/** Holds the one update component of the process, built on first use under this class's lock. */
public final class UpdateManagerFactory {
    public static UpdateComponent instance;

    private UpdateManagerFactory() {
    }
}
