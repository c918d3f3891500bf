/*
 * Lists two tracker variants, KOTLIN and RX_KOTLIN, as enum constants for callers to pick from.
 */
package app.kind;

public enum TrackerKind {
    KOTLIN,
    RX_KOTLIN
}
