/*
 * Holds a private delay_hours string with a getter and setter.
 */
package bean;

public class GetShipmentTimeMode extends BaseMode {
   private String delay_hours;

    public String getDelay_hours() {
        return delay_hours;
    }

    public void setDelay_hours(String delay_hours) {
        this.delay_hours = delay_hours;
    }
}
