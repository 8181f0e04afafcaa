/*
 * Ten dwelling kinds, ids 0 to 9 with OTHER at 0, each paired with a readable description, such as
 * "Multi-Family Unit" for MULTI_FAMILY_UNIT. There is no lookup by id here, so mapping an id back
 * means searching values().
 */
package profile;

public enum DwellingType {
    OTHER(0, "Other"),
    SINGLE_FAMILY_HOME(1, "Single Family Home"),
    MULTI_FAMILY_UNIT(2, "Multi-Family Unit"),
    CONDO(3, "Condo"),
    TOWNHOUSE(4, "Townhouse"),
    MOBILE_HOME(5, "Mobile Home"),
    APARTMENT(6, "Apartment"),
    STUDIO(7, "Studio"),
    FARMHOUSE(8, "Farmhouse"),
    RANCH(9, "Ranch");

    private final int id;
    private final String description;

    DwellingType(int id, String description) {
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
