/*
 * Holds a page of InvoiceMode rows, starting empty, with an is_finish flag.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

public class InvoiceHistoryMode extends BaseMode {
    public boolean is_finish;
    public List<InvoiceMode> invoice_list = new ArrayList<>();
}
