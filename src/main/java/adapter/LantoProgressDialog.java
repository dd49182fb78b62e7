package adapter;

import android.content.Context;

import view.MyProgressDialog;

/**
 * The loading dialog the screens use; it is view.MyProgressDialog under the name they import.
 */
public class LantoProgressDialog extends MyProgressDialog {

	/**
	 * This adds no behaviour. The message goes to MyProgressDialog as given.
	 */
	public LantoProgressDialog(Context context, String message) {
		super(context, message);
	}
}
