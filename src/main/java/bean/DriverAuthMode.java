/*
 * Holds driver authentication strings: ID_no, name and status, plus id and take_id pairs for the
 * ID, driving and transport licences.
 */
package bean;

public class DriverAuthMode extends BaseMode {

    public String ID_licence_id;
    public String ID_licence_take_id;
    public String ID_no;
    public String driver_name;
    public String driver_status;
    public String driving_licence_id;
    public String driving_licence_take_id;
    public String transport_licence_id;
    public String transport_licence_take_id;
}
