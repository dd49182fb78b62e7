/*
 * record_list starts empty rather than null, and is_finish comes with it.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单记录列表
 */
public class BillRecordListMode extends BaseMode {
    public boolean is_finish;
    public List<BillRecordMode> record_list = new ArrayList<>();
}
