package component;

import javax.inject.Provider;

import module.ContextModule;
import service.ComponentProvider;

/** The update client's component: provides the one UpdateManager, built from the context module. */
public final class UpdateComponent {
    public final Provider<Object> managerProvider;

    public UpdateComponent(ContextModule contextModule) {
        this.managerProvider = new ComponentProvider(contextModule);
    }
}
