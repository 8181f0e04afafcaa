package core.ranking;

/**
 * Instances are compared by level and exact flag only; the constants are just shared values, so
 * equal fields mean equal behaviour.
 */
public final class Tier {
    public static final Tier NONE = new Tier(0, false);
    public static final Tier STRICT_LOW;
    public static final Tier LOW;
    public static final Tier MID;
    public static final Tier LOWEST_exact;
    public static final Tier[] VALUES;

    public final int level;

    public final boolean exact;

    static {
        Tier noneExact = new Tier(1, true);
        STRICT_LOW = new Tier(2, false);
        Tier lowExact = new Tier(3, true);
        LOW = new Tier(4, false);
        Tier midExact = new Tier(5, true);
        MID = new Tier(6, false);
        Tier highExact = new Tier(7, true);
        Tier high = new Tier(8, false);
        LOWEST_exact = new Tier(9, true);
        // Index equals level for entries 0 to 10; the final pair both use level 10, non-exact
        // first.
        VALUES = new Tier[]{
            NONE, noneExact,
            STRICT_LOW, lowExact,
            LOW, midExact,
            MID, highExact,
            high, LOWEST_exact,
            new Tier(10, false), new Tier(10, true)
        };
    }

    public Tier(int level, boolean exact) {
        this.level = level;
        this.exact = exact;
    }

    /**
     * Returns {@code true} if this tier's level is below the given one, or equal
     * to it while this tier is not exact ({@link #LOWEST_exact} counts as not exact).
     */
    public final boolean covers(Tier mode) {
        // LOW (4) covers MID (6) since d = 2; a level-3 exact tier does not cover another level-3
        // tier.
        int d = mode.level - level;
        return d > 0 || (d == 0 && (!exact || LOWEST_exact == this));
    }
}
