package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * rentrecordlist reply: a page of rentals of all kinds.
 */
public class RentListMode extends BaseMode {
    /**
     * The list starts empty, so an empty page needs no null check.
     */
    public List<RentMode> rent_list = new ArrayList<>();
    public boolean is_finish;
}
