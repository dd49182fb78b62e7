/*
 * Holds a driver's name and phone strings alongside the inherited BaseMode fields.
 */
package bean;

public class DriverMode extends BaseMode{
    public String driver_name;
    public String driver_tel;
}
