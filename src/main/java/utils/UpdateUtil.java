package utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Helpers for updating the app through a market app.
 */
public class UpdateUtil {

	/** True when the package is installed. */
	public static boolean isAvilible(Context context, String packageName) {
		try {
			// Flags 0: only whether the package exists matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the app's page in the given market app. */
	public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
		// With no such market app installed, startActivity throws ActivityNotFoundException;
		// isAvilible checks first.
		intent.setPackage(marketPkg);
		// Needed when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
