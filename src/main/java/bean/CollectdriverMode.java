/*
 * Holds a page of collected drivers: an is_finish flag and a list of CollectDatalistEntity rows.
 * Each row has driver id, name, phone, portrait id, average score, collect count and a selected
 * flag. The list field is private and reached only through its getter and setter, while is_finish
 * is public and also has accessors.
 */
package bean;

import java.io.Serializable;
import java.util.List;

public class CollectdriverMode extends BaseMode {
    public boolean isIs_finish() {
        return is_finish;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }

    public boolean is_finish;
    /**
     * Null until set; getDriver_list returns this same list reference, so changes to the returned
     * list show up in the bean.
     */
    private List<CollectDatalistEntity> driver_list;

    public List<CollectDatalistEntity> getDriver_list() {
        return driver_list;
    }

    public void setDriver_list(List<CollectDatalistEntity> driver_list) {
        this.driver_list = driver_list;
    }

    /**
     * Static and Serializable, so a single row can be serialized without any reference to the
     * enclosing page.
     */
    public static class CollectDatalistEntity implements Serializable {

        public String driver_id;
        public String driver_name;
        public String driver_tel;
        public String driver_portrail_id;
        public String average_score;
        public String collect_num;
        /**
         * Starts false and has no accessor, so it is read and written directly.
         */
        public boolean selected = false;

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public void setDriver_name(String driver_name) {
            this.driver_name = driver_name;
        }

        public String getDriver_tel() {
            return driver_tel;
        }

        public void setDriver_tel(String driver_tel) {
            this.driver_tel = driver_tel;
        }

        public String getDriver_portrail_id() {
            return driver_portrail_id;
        }

        public void setDriver_portrail_id(String driver_portrail_id) {
            this.driver_portrail_id = driver_portrail_id;
        }

        public String getAverage_score() {
            return average_score;
        }

        public void setAverage_score(String average_score) {
            this.average_score = average_score;
        }

        public String getCollect_num() {
            return collect_num;
        }

        public void setCollect_num(String collect_num) {
            this.collect_num = collect_num;
        }
    }
}
