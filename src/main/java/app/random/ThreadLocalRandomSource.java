package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import r7.s_2;

public final class ThreadLocalRandomSource extends u7.a_2 {
    @Override
    public Random f() {
        // Fetched on each call, since each thread must use its own instance.
        ThreadLocalRandom random = ThreadLocalRandom.current();
        s_2.e(random, "current()");
        return random;
    }
}
