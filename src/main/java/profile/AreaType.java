/*
 * Ten area kinds, each with a numeric id from 0, OTHER, to 9 and a display description. The ids
 * are written out by hand, so inserting a constant shifts ordinal() but leaves getId() unchanged.
 */
package profile;

public enum AreaType {
    OTHER(0, "Other"),
    URBAN(1, "Urban"),
    SUBURBAN(2, "Suburban"),
    RURAL(3, "Rural"),
    TOWN(4, "Town"),

    CITY_CENTER(5, "City Center"),
    RESIDENTIAL_AREA(6, "Residential Area"),
    OUTSKIRTS(7, "Outskirts"),
    INDUSTRIAL_AREA(8, "Industrial Area"),
    VILLAGE(9, "Village");

    private final int id;
    private final String description;

    AreaType(int id, String description) {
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
