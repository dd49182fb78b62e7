/*
 * Plain rent account row: pay date, status, attachment, plate, amount and an int rent id.
 */
package bean;

public class LSAccountBean {

    public String pay_date;
    public String rent_status;
    public String attachment_id;
    public String vehicle_no;
    public String rent_amt;
    public int rent_id;

}
