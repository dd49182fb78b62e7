/*
 * Adds a boxed Integer deposit_lack, which can be null, to the inherited BaseMode fields.
 */
package bean;

public class CheckRentBean extends BaseMode {
    public Integer deposit_lack;
}
