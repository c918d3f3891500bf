/*
 * Keeps two lists of privacy profiles and a map of named flags: setProfiles replaces the first
 * list as a whole, and addEntry appends to the second. A profile counts while the flag of its name
 * is true. The getters merge the keys or event types of every counting profile. setFlag notifies
 * listeners only on a real change, and posts each call through the identity provider after the
 * lock is released.
 */
package consent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import payload.EventType;

import provider.IdentityProvider;

import util.CommonUtils;

/**
 * Privacy profiles (from the init answer and from the host) and the flags that switch them on. A
 * changed flag is posted to the ConsentListener objects in listeners.
 */
public final class ConsentManager {
    /**
     * A raw synchronized list, so adding and removing from other threads is safe. Readers take a
     * copy before iterating.
     */
    public final List listeners = Collections.synchronizedList(new ArrayList());
    private final IdentityProvider provider;
    private final List<ConsentEntry> profiles = new ArrayList<>();
    private final List<ConsentEntry> entries = new ArrayList<>();
    private final Map<String, Boolean> flags = new HashMap<>();

    public ConsentManager(IdentityProvider provider) {
        this.provider = provider;
    }

    public synchronized void setProfiles(List<ConsentEntry> profiles) {
        this.profiles.clear();
        this.profiles.addAll(profiles);
    }

    public synchronized void addEntry(ConsentEntry entry) {
        entries.add(entry);
    }

    public void setFlag(String name, boolean enabled) {
        synchronized (this) {
            // put returns the old value, so an unchanged flag returns early. A first set always
            // notifies because the old value is null, even for false: setFlag("x", false) on an
            // empty map posts to each listener.
            if (Objects.equals(flags.put(name, enabled), enabled)) {
                return;
            }
        }
        // The copy is taken outside the lock, so a listener that calls back into this object
        // cannot deadlock against setFlag.
        for (Object listener : CommonUtils.copyList(listeners)) {
            provider.post(((ConsentListener) listener)::onConsentChecked);
        }
    }

    /**
     * Not synchronized itself: callers must hold this object's lock, as both getters do. Profiles
     * come before entries, so their items lead the merged order.
     */
    private List<ConsentEntry> activeProfiles() {
        List<ConsentEntry> active = new ArrayList<>();
        for (ConsentEntry entry : profiles) {
            if (Boolean.TRUE.equals(flags.get(entry.name))) {
                active.add(entry);
            }
        }
        for (ConsentEntry entry : entries) {
            if (Boolean.TRUE.equals(flags.get(entry.name))) {
                active.add(entry);
            }
        }
        return active;
    }

    public synchronized List<String> getDeniedKeys() {
        // The LinkedHashSet drops keys named by more than one active profile and keeps first-seen
        // order.
        Set<String> keys = new LinkedHashSet<>();
        for (ConsentEntry entry : activeProfiles()) {
            keys.addAll(entry.keys);
        }
        return new ArrayList<>(keys);
    }

    public synchronized List<EventType> getDeniedEventTypes() {
        Set<EventType> types = new LinkedHashSet<>();
        for (ConsentEntry entry : activeProfiles()) {
            types.addAll(entry.eventTypes);
        }
        return new ArrayList<>(types);
    }

    /** True while a switched-on profile withholds init, which holds the tracker back. */
    public synchronized boolean isInitialized() {
        return getDeniedEventTypes().contains(EventType.Init);
    }
}
