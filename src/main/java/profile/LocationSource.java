/*
 * Ten ways a location can be obtained, ids 0 to 9 with OTHER at 0. The label is read through
 * getMethod rather than getDescription, unlike the other enums in this package.
 */
package profile;

public enum LocationSource {
    OTHER(0, "Other"),
    GPS(1, "GPS"),
    IP_ADDRESS(2, "IP address"),
    USER_INPUT(3, "User input"),
    MOBILE_NETWORK(4, "Mobile network"),
    WIFI(5, "Wi-Fi"),
    BEACON(6, "Beacon"),
    RFID(7, "RFID"),
    GEOFENCING(8, "Geofencing"),
    SENSOR(9, "Sensor");

    private final int id;
    private final String method;

    LocationSource(int id, String method) {
        this.id = id;
        this.method = method;
    }

    public final int getId() {
        return id;
    }

    public final String getMethod() {
        return method;
    }
}
