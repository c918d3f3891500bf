/*
 * Marker interface that extends Module with no members of its own; TrackerController implements
 * it.
 */
package app.tracker;

import module.Module;

public interface TrackerModule extends Module {}
