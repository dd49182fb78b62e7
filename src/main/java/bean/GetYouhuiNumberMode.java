/*
 * Holds coupon_content as a public string and coupon_code as a private one with a getter and
 * setter.
 */
package bean;

/**
 * 获取规定面额可用的优惠券张数
 */
public class GetYouhuiNumberMode extends BaseMode {
    public String coupon_content;//内容就是个数
    private String coupon_code;

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }
}
