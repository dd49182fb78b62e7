/*
 * Carries an is_success flag alongside the fields inherited from BaseMode.
 */
package bean;

public class AddwaybillMode extends BaseMode{
    public boolean is_success;

}
