/*
 * Wraps a list of BillTranMode rows with a position index that defaults to -1.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

public class BillTranListMode extends BaseMode {
    public int position = -1;
    public List<BillTranMode> tran_list = new ArrayList<>();

    public BillTranListMode() {
    }

    /**
     * Also sets error_code and error_message inherited from BaseMode, so a single call builds a
     * complete result.
     */
    public BillTranListMode(int position, List<BillTranMode> tran_list, int error_code, String error_message) {
        this.position = position;
        this.tran_list = tran_list;
        this.error_code = error_code;
        this.error_message = error_message;
    }
}
