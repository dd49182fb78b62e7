/*
 * Holds an order code on top of the fields inherited from BaseMode.
 */
package bean;

public class AccountRechargeMode extends BaseMode{
    public String order_code;
}
