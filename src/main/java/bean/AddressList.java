package bean;

/**
 * Coordinates of a shipment address, handed to the edit-shipment screen.
 */
public class AddressList {
    /**
     * Coordinates are strings and null until set. Parse them to double before building a map
     * point.
     */
    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
