package bean;

/**
 * order_info reply: the amount still to pay.
 */
public class OrderInfoMode extends BaseMode {
    /**
     * The amount is kept as the server's string. Parse it before any arithmetic.
     */
    public String amount;
}
