/*
 * Five predefined rank and flag combinations, kept in VALUES in rank order 0 to 4; the rank-1
 * entry has both flags true and is reachable only through VALUES.
 */
package core.ranking;

public final class Mode {
    public static final Mode DEFAULT = new Mode(0, true, false);

    public static final Mode ALTERNATE;

    public static final Mode FAST;

    public static final Mode SAFE;

    public static final Mode[] VALUES;

    public final int rank;
    public final boolean primary;
    public final boolean secondary;

    static {
        Mode defaultSupport = new Mode(1, true, true);
        ALTERNATE = new Mode(2, false, false);
        FAST = new Mode(3, true, false);
        SAFE = new Mode(4, true, false);
        // Array index equals rank, so VALUES[3] is FAST; FAST and SAFE differ only in rank.
        VALUES = new Mode[]{DEFAULT, defaultSupport, ALTERNATE, FAST, SAFE};
    }

    public Mode(int rank, boolean primary, boolean secondary) {
        this.rank = rank;
        this.primary = primary;
        this.secondary = secondary;
    }
}
