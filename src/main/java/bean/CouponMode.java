/*
 * Serializable coupon record: id, type, name, date range, relief amount, discount, discount
 * ceiling and remark, all strings.
 */
package bean;

import java.io.Serializable;

public class CouponMode implements Serializable {
    public String coupon_id;
    public String coupon_type;
    public String coupon_name;
    public String start_date;
    public String end_date;
    public String relief_amount;
    public String discount;
    public String discount_ceiling;
    public String remark;

}
