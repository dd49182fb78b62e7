// Replaces android.support.v4.app.FragmentActivity (support library v4): an Activity that hosts support
// fragments, makes those named by <fragment> tags in its layouts, and hands its lifecycle on to them.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {
    /** android:name, android:id, android:tag, in ascending attribute id order. */
    private static final int[] FRAGMENT_ATTRS = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    private final FragmentManager fragments = new FragmentManager(this, null);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is not used to restore fragments, unlike the support library, which
        // recreates the saved fragments here.
        super.onCreate(savedInstanceState);
        fragments.moveTo(Fragment.CREATED);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, FRAGMENT_ATTRS);
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) {
            className = a.getString(0);
        }
        // A fragment tag with neither id nor tag is accepted here; the support library throws
        // unless the parent view has an id it can use.
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        Fragment fragment;
        try {
            fragment = (Fragment) getClassLoader().loadClass(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to instantiate fragment " + className, e);
        }
        fragment.fragmentId = id;
        fragment.tag = tag;
        fragments.addFromLayout(fragment, parent instanceof ViewGroup ? (ViewGroup) parent : null);
        if (fragment.view == null) {
            throw new IllegalStateException("Fragment " + className + " did not create a view.");
        }
        if (id != View.NO_ID) {
            fragment.view.setId(id);
        }
        if (tag != null && fragment.view.getTag() == null) {
            fragment.view.setTag(tag);
        }
        return fragment.view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.moveTo(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.moveTo(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.moveTo(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.moveTo(Fragment.ACTIVITY_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.moveTo(Fragment.INITIALIZING);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        fragments.dispatchLowMemory();
    }
}
