/*
 * Serializable vehicle type description: name, length, dimensions, capacity, seats, vcl_num and
 * attachment id, all strings. Each field has a getter and none has a setter.
 */
package bean;

import java.io.Serializable;

public class LSVehicleTypeBean implements Serializable {

    /**
     * The fields are also public, so they can be written directly even though only getters are
     * declared.
     */
    public String width;
    public String attachment_id;
    public String height;
    public String length;
    public String volume;
    public String deadweight;
    public String seat;
    public String vcl_num;
    public String type_name;
    public String vehicle_length;

    public String getType_name() {
        return type_name;
    }

    public String getVehicle_length() {
        return vehicle_length;
    }

    public String getLength() {
        return length;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getDeadweight() {
        return deadweight;
    }

    public String getVolume() {
        return volume;
    }

    public String getSeat() {
        return seat;
    }

    public String getVcl_num() {
        return vcl_num;
    }

    public String getAttachment_id() {
        return attachment_id;
    }
}
