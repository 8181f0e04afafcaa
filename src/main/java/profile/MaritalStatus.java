/*
 * Ten marital statuses, ids 0 to 9. Unlike the other profile enums there is no OTHER, so SINGLE
 * takes id 0. Each label, such as "Co-habiting", is set at construction.
 */
package profile;

public enum MaritalStatus {
    SINGLE(0, "Single"),
    MARRIED(1, "Married"),
    DIVORCED(2, "Divorced"),
    WIDOWED(3, "Widowed"),
    SEPARATED(4, "Separated"),
    PARTNERED(5, "Partnered"),
    ENGAGED(6, "Engaged"),
    COHABITING(7, "Co-habiting"),
    ANNULLED(8, "Annulled"),
    COMMON_LAW(9, "Common Law");

    private final int id;
    private final String description;

    MaritalStatus(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    public final int getId() {
        return id;
    }
}
