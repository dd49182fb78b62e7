// Replaces android.support.v4.app.FragmentManager (support library v4): holds the fragments of an activity
// (or of a parent fragment), runs their transactions and moves each one to its host's lifecycle state.
package android.support.v4.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    FragmentActivity activity;
    private final Fragment parent;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<FragmentTransaction> pending = new ArrayList<FragmentTransaction>();
    private int state = Fragment.INITIALIZING;
    private boolean executing;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.fragmentId == id && !f.removed) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (tag.equals(f.tag) && !f.removed) {
                return f;
            }
        }
        return null;
    }

    /** Runs a committed transaction now, or right after the one this manager is busy with. */
    void enqueue(FragmentTransaction transaction) {
        // A commit runs here at once, or right after the transaction already running, whereas the
        // support library posts it to the main thread to run later.
        pending.add(transaction);
        runPending();
    }

    private void runPending() {
        if (executing) {
            return;
        }
        executing = true;
        try {
            while (!pending.isEmpty()) {
                pending.remove(0).execute();
            }
        } finally {
            executing = false;
        }
    }

    void add(Fragment f, int containerId, String tag) {
        f.containerId = containerId;
        if (f.fragmentId == 0) {
            f.fragmentId = containerId;
        }
        if (tag != null) {
            f.tag = tag;
        }
        f.removed = false;
        f.detached = false;
        // A fragment that is already held is tolerated here, while the support library throws
        // IllegalStateException when an added fragment is added again.
        if (!fragments.contains(f)) {
            fragments.add(f);
        }
        moveToState(f, state);
    }

    void remove(Fragment f) {
        f.removed = true;
        moveToState(f, Fragment.INITIALIZING);
        fragments.remove(f);
    }

    void detach(Fragment f) {
        f.detached = true;
        moveToState(f, Fragment.CREATED);
    }

    void attach(Fragment f) {
        f.detached = false;
        moveToState(f, state);
    }

    /** Adds a fragment met as a {@code <fragment>} tag while its activity's layout is inflated, and makes its view. */
    void addFromLayout(Fragment f, ViewGroup parentView) {
        f.fromLayout = true;
        fragments.add(f);
        moveToState(f, Fragment.CREATED);
        if (f.view == null) {
            f.createView(parentView);
        }
        moveToState(f, Math.max(state, Fragment.CREATED));
    }

    /** Moves every fragment to the host's new state. */
    void moveTo(int newState) {
        state = newState;
        boolean busy = executing;
        executing = true;
        try {
            for (Fragment f : new ArrayList<Fragment>(fragments)) {
                moveToState(f, newState);
            }
        } finally {
            executing = busy;
        }
        runPending();
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<Fragment>(fragments)) {
            f.onLowMemory();
            if (f.childManager != null) {
                f.childManager.dispatchLowMemory();
            }
        }
    }

    private void moveToState(Fragment f, int target) {
        if (f.removed) {
            target = Fragment.INITIALIZING;
        } else if (f.detached) {
            target = Math.min(target, Fragment.CREATED);
        }
        while (f.state < target) {
            switch (f.state) {
                case Fragment.INITIALIZING:
                    f.activity = activity;
                    f.parent = parent;
                    if (f.childManager != null) {
                        f.childManager.activity = activity;
                    }
                    f.onAttach((Context) activity);
                    break;
                case Fragment.CREATED:
                    if (f.view == null && !f.fromLayout) {
                        ViewGroup container = null;
                        if (f.containerId != 0) {
                            View found = parent != null
                                    ? (parent.view != null ? parent.view.findViewById(f.containerId) : null)
                                    : activity.findViewById(f.containerId);
                            if (!(found instanceof ViewGroup)) {
                                throw new IllegalArgumentException("No view found for id 0x"
                                        + Integer.toHexString(f.containerId) + " for fragment " + f);
                            }
                            container = (ViewGroup) found;
                        }
                        f.createView(container);
                        if (f.view != null && container != null) {
                            container.addView(f.view);
                        }
                    }
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    break;
                // Reaching RESUMED calls nothing here, where the support library calls onResume.
                default:
                    break;
            }
            f.state++;
            if (f.childManager != null) {
                f.childManager.moveTo(f.state);
            }
        }
        while (f.state > target) {
            f.state--;
            if (f.childManager != null) {
                f.childManager.moveTo(f.state);
            }
            switch (f.state) {
                case Fragment.ACTIVITY_CREATED:
                    f.onStop();
                    break;
                // The view is dropped without any onDestroyView call, which the support library
                // makes at this step.
                case Fragment.CREATED:
                    if (!f.fromLayout) {
                        if (f.view != null && f.container != null) {
                            f.container.removeView(f.view);
                        }
                        f.view = null;
                        f.container = null;
                    }
                    break;
                case Fragment.INITIALIZING:
                    f.onDestroy();
                    f.onDetach();
                    f.activity = null;
                    f.parent = null;
                    break;
                default:
                    break;
            }
        }
    }
}
