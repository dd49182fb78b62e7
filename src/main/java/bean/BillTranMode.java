/*
 * Serializable waybill row of string fields, with an isSelect flag that starts false.
 */
package bean;

import java.io.Serializable;

public class BillTranMode implements Serializable{
    public String tran_id;
    public String tran_address;
    public String tran_time;
    public String freight;
    public String trip;

    public boolean isSelect = false;
}
