/*
 * Plain record of one bill entry: amount, date and id, all strings.
 */
package bean;

public class BillRecordMode {
    public String amount;
    public String record_date;
    public String record_id;
}
