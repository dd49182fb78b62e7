package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * sort_cond reply: the orders the vehicle list can be sorted by.
 */
public class SortCondBean extends BaseMode {
    public List<SortCondItem> item_list = new ArrayList<>();

    public static class SortCondItem {
        public String item_name;
        public String item_code;

        /**
         * The label a list of these shows.
         */
        @Override
        public String toString() {
            // SpinerPopWindow's ArrayAdapter shows items by toString(), so this is the visible
            // label of each choice.
            return item_name;
        }
    }
}
