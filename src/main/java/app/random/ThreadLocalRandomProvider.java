/*
 * Backs the Kotlin random API with ThreadLocalRandom: getImpl fetches current() on each call, so
 * every calling thread uses its own generator, and the check throws if that is null.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

import kotlin.jvm.internal.Intrinsics;

/**
 * Implementation that pulls random values from a {@link ThreadLocalRandom}.
 */
public final class ThreadLocalRandomProvider extends AbstractPlatformRandom {

    @Override
    public final Random getImpl() {
        Random rand = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(rand, "current()");
        return rand;
    }
}
