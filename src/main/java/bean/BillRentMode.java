/*
 * Serializable rent row holding id, times, start and end positions and amount; isSelect starts
 * false.
 */
package bean;

import java.io.Serializable;

public class BillRentMode implements Serializable {
    public int rent_id;
    public String rent_create_time;
    public String rent_end_position;
    public String rent_start_position;
    public String rent_amt;
    public boolean isSelect = false;
}
