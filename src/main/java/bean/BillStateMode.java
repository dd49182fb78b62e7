/*
 * Holds four strings for one timeline row: address, name, state and tell. They are set and read
 * through plain accessors with no checks or defaults, so a field never set reads as null.
 */
package bean;

/**
 * One row of the waybill timeline.
 */
public class BillStateMode {
    private String address;
    private String name;
    private String state;
    private String tell;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTell() {
        return tell;
    }

    public void setTell(String tell) {
        this.tell = tell;
    }
}
