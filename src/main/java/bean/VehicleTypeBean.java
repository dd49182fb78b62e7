package bean;

import java.util.ArrayList;
import java.util.List;

/**
 * vehicle_type_list reply as the filter drawer reads it.
 */
public class VehicleTypeBean extends BaseMode {
    public List<type_detail> type_list = new ArrayList<>();

    public static class type_detail extends CartypMode.DatalistEntity {
    }
}
