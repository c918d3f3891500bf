package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import randomness.RandomSource;

import runtime.KotlinIntrinsics;

/**
 * Implementation that pulls random values from a {@link ThreadLocalRandom}.
 */
public final class ThreadLocalRandomProvider extends RandomSource {

    @Override
    public final Random getRandom() {
        // current() belongs to the calling thread, so the returned instance should not be shared.
        Random rand = ThreadLocalRandom.current();
        KotlinIntrinsics.checkNotNullValue(rand, "current()");
        return rand;
    }
}
