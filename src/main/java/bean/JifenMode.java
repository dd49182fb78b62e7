/*
 * Holds converted, total and remaining points as strings, an is_finish flag and a list of
 * JifenList rows. Each row has a charge id, activity name, point and point_after. Every field is
 * public and also has a getter and setter.
 */
package bean;

import java.util.List;

public class JifenMode extends BaseMode {

    public String converted_point;
    public String total_point;
    public String remain_point;
    public boolean is_finish;
    /**
     * Not initialized, so it is null until set.
     */
    public List<JifenList> charge_list;

    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public String getConverted_point() {
        return converted_point;
    }

    public void setConverted_point(String converted_point) {
        this.converted_point = converted_point;
    }

    public String getRemain_point() {
        return remain_point;
    }

    public void setRemain_point(String remain_point) {
        this.remain_point = remain_point;
    }

    public boolean isIs_finish() {
        return is_finish;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }

    public List<JifenList> getCharge_list() {
        return charge_list;
    }

    public void setCharge_list(List<JifenList> charge_list) {
        this.charge_list = charge_list;
    }

    /**
     * An inner class rather than static, so each instance holds a reference to a JifenMode and
     * must be created through one, as in mode.new JifenList().
     */
    public class JifenList {
        public String charge_id;
        public String activity_name;
        public String point_after;
        public String point;

        public String getCharge_id() {
            return charge_id;
        }

        public void setCharge_id(String charge_id) {
            this.charge_id = charge_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public void setActivity_name(String activity_name) {
            this.activity_name = activity_name;
        }

        public String getPoint_after() {
            return point_after;
        }

        public void setPoint_after(String point_after) {
            this.point_after = point_after;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }
}
