package unnamed;

import java.util.concurrent.ThreadLocalRandom;

/** Random picks for the danmaku lanes: a vertical offset below a bound and a duration within a range. */
public final class RandomSource {
    public static final RandomSource offsets = new RandomSource();
    public static final RandomSource durations = new RandomSource();

    public int nextOffset(int bound) {
        return ThreadLocalRandom.current().nextInt(Math.max(1, bound));
    }

    public long nextDuration(long min, long max) {
        return max <= min ? min : ThreadLocalRandom.current().nextLong(min, max + 1);
    }
}
