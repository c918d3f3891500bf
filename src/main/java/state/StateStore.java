/*
 * Holds the tracker's run-time state in memory: device and profile state objects, handed out as
 * they are, and lists of withheld keys and event types. Each list is replaced whole by its setter.
 * getDeniedKeys joins the init-answer keys with the profile keys, and isEnabled checks an event
 * type against three lists. The setters and these two readers share the object's lock, so a reader
 * sees each list's latest assignment.
 */
package state;

import java.util.ArrayList;
import java.util.List;

import payload.EventType;

/** Run-time state: device and profile values, and which keys and message kinds are withheld. */
public final class StateStore {
    private final DeviceState deviceState = new DeviceState();
    private final ProfileState profileState = new ProfileState();
    /**
     * Each list starts empty so getDeniedKeys and isEnabled work before any setter has run.
     */
    private List deniedKeys = new ArrayList();
    private List deniedEventTypes = new ArrayList();
    private List disabledEventTypes = new ArrayList();
    private List allowedIdentities = new ArrayList();
    private List allowedEvents = new ArrayList();
    private List profileDeniedKeys = new ArrayList();
    private List profileDeniedEventTypes = new ArrayList();
    private long initTime;

    public DeviceState getDeviceState() {
        return deviceState;
    }

    public ProfileState getProfileState() {
        return profileState;
    }

    public synchronized void setDeniedKeys(List keys) {
        // Keeps the caller's list itself, not a copy, so later changes the caller makes to that
        // list show through here.
        deniedKeys = keys;
    }

    public synchronized void setDeniedEventTypes(List types) {
        deniedEventTypes = types;
    }

    public synchronized void setDisabledEventTypes(List types) {
        disabledEventTypes = types;
    }

    public synchronized void setAllowedIdentities(List identities) {
        allowedIdentities = identities;
    }

    public synchronized void setAllowedEvents(List events) {
        allowedEvents = events;
    }

    public synchronized void setProfileDeniedKeys(List keys) {
        profileDeniedKeys = keys;
    }

    public synchronized void setProfileDeniedEventTypes(List types) {
        profileDeniedEventTypes = types;
    }

    public synchronized void setInitTime(long time) {
        initTime = time;
    }

    /** The keys no payload may carry (from the init answer and the privacy profiles). */
    public synchronized List<String> getDeniedKeys() {
        // Copies first, so adding the profile keys never changes the stored list; a key in both
        // lists appears twice, e.g. [a] and [a, b] give [a, a, b].
        List<String> keys = new ArrayList<>(deniedKeys);
        keys.addAll(profileDeniedKeys);
        return keys;
    }

    public synchronized boolean isEnabled(EventType type) {
        // A type is enabled only when none of the three lists holds it; contains compares with
        // equals, so the lists must hold EventType values to match.
        return !disabledEventTypes.contains(type) && !deniedEventTypes.contains(type) && !profileDeniedEventTypes.contains(type);
    }
}
