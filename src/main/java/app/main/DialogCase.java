/*
 * Dialog kinds handled through CaseManager. Each constant's code equals its ordinal.
 */
package app.main;

public enum DialogCase {
    NONE(0),
    CASE_STEP_COUNT_PERMISSION(1),
    CASE_FREE_ACTIVITY(2),
    CASE_HOME_AD(3),
    CASE_FREE_ACTIVITY_LATER(4),
    ;

    public final int code;

    DialogCase(int code) {
        this.code = code;
    }
}
