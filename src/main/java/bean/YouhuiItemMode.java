/*
 * Carries a CouponMode list that starts empty, not null, with available_count text and an
 * is_finish flag.
 */
package bean;

import java.util.ArrayList;
import java.util.List;

public class YouhuiItemMode extends BaseMode
{

	public List<CouponMode> coupon_list = new ArrayList<>();
	public String available_count;

	public boolean is_finish;
}
