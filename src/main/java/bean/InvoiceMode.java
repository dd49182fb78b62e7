/*
 * Serializable invoice row: amount, date, id, status and type, the last two also with display
 * names.
 */
package bean;

import java.io.Serializable;

public class InvoiceMode implements Serializable {

    public String amount;
    public String create_date;
    public String invoice_id;
    public String status;
    public String status_name;
    public String type;
    public String type_name;
}
