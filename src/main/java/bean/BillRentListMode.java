/*
 * Wraps a list of BillRentMode rows with a position index that defaults to -1.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

public class BillRentListMode extends BaseMode {
    public int position = -1;
    public List<BillRentMode> rent_list = new ArrayList<>();

    public BillRentListMode() {
    }

    /**
     * Also sets error_code and error_message inherited from BaseMode, so a single call builds a
     * complete result.
     */
    public BillRentListMode(int position, List<BillRentMode> rent_list, int error_code, String error_message) {
        this.position = position;
        this.rent_list = rent_list;
        this.error_code = error_code;
        this.error_message = error_message;
    }
}
