package bean;

/**
 * coupon_exchange reply (status only).
 */
public class UseYouhuima extends BaseMode {
}
