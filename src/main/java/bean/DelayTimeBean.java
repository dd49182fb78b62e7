/*
 * Adds a delay_hours string to the fields inherited from BaseMode.
 */
package bean;

public class DelayTimeBean extends BaseMode {

    public String delay_hours;
}
