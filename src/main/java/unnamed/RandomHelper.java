package unnamed;

import java.util.Random;

public final class RandomHelper {
    private static final Random random = new Random();

    /**
     * Returns a random number from min to max, both included.
     */
    public static int randInt(int min, int max) {
        return random.nextInt((max - min) + 1) + min;
    }
}
