package app.helpers;

/** A source of the stored status entries (SyncController). */
public interface ConfigSource {
}
