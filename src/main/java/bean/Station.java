package bean;

/**
 * The charging station of a charge record.
 */
public class Station {
    /**
     * Coordinates are strings. Parse them before placing the station on a map.
     */
    public String station_name;
    public String station_address;
    public String station_latitude;
    public String station_longitude;
}
