/*
 * Ten kinds of housing tenure, ids 0 to 9 with OTHER at 0, each paired with a label such as
 * "Co-op" for CO_OP. Both values are set at construction and never change.
 */
package profile;

public enum HousingTenure {
    OTHER(0, "Other"),
    OWNER_OCCUPIED(1, "Owner Occupied"),
    RENTER_OCCUPIED(2, "Renter Occupied"),
    LEASED(3, "Leased"),
    SHARED(4, "Shared"),
    FREEHOLD(5, "Freehold"),
    CO_OP(6, "Co-op"),
    STATE_OWNED(7, "State Owned"),
    MANAGED(8, "Managed"),
    VACATION_HOME(9, "Vacation Home");

    private final int id;
    private final String description;

    HousingTenure(int id, String description) {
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
