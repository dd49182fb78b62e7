/*
 * Adds a double discount_amount to the fields inherited from BaseMode.
 */
package bean;

public class DiscountMode extends BaseMode {
    public double discount_amount;
}
