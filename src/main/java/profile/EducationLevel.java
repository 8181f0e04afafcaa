/*
 * Nine education levels, ids 0 to 8, with OTHER at 0 and the rest ordered from NO_SCHOOLING up to
 * DOCTORATE. The ids are explicit, so inserting a constant shifts ordinal() but not getId().
 */
package profile;

public enum EducationLevel {
    OTHER(0, "Other"),
    NO_SCHOOLING(1, "No Schooling"),
    SOME_HIGH_SCHOOL(2, "Some High School"),
    HIGH_SCHOOL_GRADUATE(3, "High School Graduate"),
    SOME_COLLEGE(4, "Some College"),
    BACHELORS_DEGREE(5, "Bachelor's Degree"),
    MASTERS_DEGREE(6, "Master's Degree"),
    PROFESSIONAL_DEGREE(7, "Professional Degree"),
    DOCTORATE(8, "Doctorate");

    private final int id;
    private final String description;

    EducationLevel(int id, String description) {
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
