/*
 * Clamps a float to a symmetric range, e.g. limit(7, 5) gives 5.
 */
package unnamed;

public final class ValueLimiter {
    /**
     * Keeps value within -limit..limit.
     */
    public static float limit(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }
}
