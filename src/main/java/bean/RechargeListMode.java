package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * chizhimanager reply; position is the month row it belongs to, -1 when none.
 */
public class RechargeListMode extends BaseMode {
    /**
     * A value of -1 means the list belongs to no month row. Check for it before indexing the month
     * list.
     */
    public int position = -1;
    public List<RechargeMode> recharge_list = new ArrayList<>();

    /**
     * This constructor is needed alongside the other one, because MonthMode's initializer builds
     * an empty instance with new RechargeListMode().
     */
    public RechargeListMode() {
    }

    public RechargeListMode(int position, List<RechargeMode> recharge_list, int error_code, String error_message) {
        this.position = position;
        this.recharge_list = recharge_list;
        this.error_code = error_code;
        this.error_message = error_message;
    }
}
