package update;

import module.ContextModule;

/** Collects the modules the update component is built from. */
public final class ComponentBuilder {
    public ContextModule contextModule;

    public ComponentBuilder(ContextModule contextModule) {
        this.contextModule = contextModule;
    }
}
