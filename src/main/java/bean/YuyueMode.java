/*
 * Carries a single loop_rent_id string on top of BaseMode.
 */
package bean;

public class YuyueMode extends BaseMode
{
	public String loop_rent_id;
}
