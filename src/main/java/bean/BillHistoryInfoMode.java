/*
 * Holds one invoice history record as public strings: amount, dates, status and type with display
 * names, plus receiver, address, billing period, count, content, company heading and mobile.
 */
package bean;

public class BillHistoryInfoMode extends BaseMode {

    public String amount;
    public String create_date;
    public String invoice_id;
    public String status;
    public String status_name;
    public String type;
    public String type_name;

    public String include_end_date;
    public String receiver_address;
    public String include_start_date;
    public String receiver;
    public String include_count;
    public String content;
    public String company_heading;
    public String mobile;
}
