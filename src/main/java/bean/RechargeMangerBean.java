package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * month_list reply: one row per month.
 */
public class RechargeMangerBean extends BaseMode {
    /**
     * Rows are MonthMode, so each one carries its own open flag and lists.
     */
    public List<MonthMode> month_list = new ArrayList<>();
    public boolean is_finish;
}
