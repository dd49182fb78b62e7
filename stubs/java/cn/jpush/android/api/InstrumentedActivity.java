// Stand-in for JPush's InstrumentedActivity (the push service is not rebuilt): a plain Activity
// base. Not the JPush SDK.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
