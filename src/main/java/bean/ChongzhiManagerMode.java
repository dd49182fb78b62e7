/*
 * Models a recharge history grouped by month. A list of MonthEntity holds a month label, a summed
 * amount and the RechargeEntity rows of date, amount and type. All values are strings, so any
 * totals or ordering must parse them first. Every field is public and also has a getter and
 * setter.
 */
package bean;

import java.util.List;

public class ChongzhiManagerMode extends BaseMode {

    /**
     * Not initialized, so it stays null until set; check it before iterating.
     */
    public List<MonthEntity> month_list;

    public List<MonthEntity> getMonth_list() {
        return month_list;
    }

    public void setMonth_list(List<MonthEntity> month_list) {
        this.month_list = month_list;
    }

    /**
     * Static nested class, so instances need no enclosing ChongzhiManagerMode.
     */
    public static class MonthEntity {
        public String month;
        public String sum_amount;
        /**
         * Also null until set, unlike sibling beans whose lists start empty.
         */
        public List<RechargeEntity> recharge_list;

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getSum_amount() {
            return sum_amount;
        }

        public void setSum_amount(String sum_amount) {
            this.sum_amount = sum_amount;
        }

        public List<RechargeEntity> getRecharge_list() {
            return recharge_list;
        }

        public void setRecharge_list(List<RechargeEntity> recharge_list) {
            this.recharge_list = recharge_list;
        }

        /**
         * Static and nested inside MonthEntity, so a row can be created without a month or outer
         * bean.
         */
        public static class RechargeEntity {

            public String recharge_date;
            public String recharge_amount;
            public String recharge_type;

            public String getRecharge_date() {
                return recharge_date;
            }

            public void setRecharge_date(String recharge_date) {
                this.recharge_date = recharge_date;
            }

            public String getRecharge_amount() {
                return recharge_amount;
            }

            public void setRecharge_amount(String recharge_amount) {
                this.recharge_amount = recharge_amount;
            }

            public String getRecharge_type() {
                return recharge_type;
            }

            public void setRecharge_type(String recharge_type) {
                this.recharge_type = recharge_type;
            }
        }
    }
}
