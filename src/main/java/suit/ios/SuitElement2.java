package suit.ios;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum SuitElement2 {
    BAR,
    TIME,
    RECTANGLE_1,
    RECTANGLE_2,
    SQUARE_1,
    SQUARE_2,
    SQUARE_3,
    SQUARE_4;

    /** The names SuitElement uses for the two rectangles. */
    public static final SuitElement2 RECT_1 = RECTANGLE_1;
    public static final SuitElement2 RECT_2 = RECTANGLE_2;
}
