/*
 * Builds a lookup table with one slot per ValueTypes constant, setting slot i to i + 1 for the
 * first ten slots and leaving any further slots at 0.
 */
package json;

import types.ValueTypes;

public abstract class EnumMapping {

    public static final int[] ordinalMapping = new int[ValueTypes.values().length];

    static {
        // Each store catches only NoSuchFieldError; if ValueTypes has fewer than ten constants,
        // the ArrayIndexOutOfBoundsException escapes and class initialization fails.
        try {
            ordinalMapping[0] = 1; } catch (NoSuchFieldError error) {}
        try {
            ordinalMapping[1] = 2; } catch (NoSuchFieldError error) {}
        try {
            ordinalMapping[2] = 3; } catch (NoSuchFieldError error) {}
        try {
            ordinalMapping[3] = 4; } catch (NoSuchFieldError error) {}
        try {
            ordinalMapping[4] = 5; } catch (NoSuchFieldError error) {}
        try {
            ordinalMapping[5] = 6; } catch (NoSuchFieldError error) {}
        try {
            ordinalMapping[6] = 7; } catch (NoSuchFieldError error) {}
        try {
            ordinalMapping[7] = 8; } catch (NoSuchFieldError error) {}
        try {
            ordinalMapping[8] = 9; } catch (NoSuchFieldError error) {}
        try {
            ordinalMapping[9] = 10; } catch (NoSuchFieldError error) {}
    }
}
