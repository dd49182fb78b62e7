// Replaces android.support.v4.app.FragmentTransaction (support library v4): a batch of fragment operations
// that its FragmentManager runs on commit.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private static final int ADD = 1;
    private static final int REMOVE = 2;
    private static final int ATTACH = 3;
    private static final int DETACH = 4;

    private final FragmentManager manager;
    private final List<Object[]> ops = new ArrayList<Object[]>();
    private boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ops.add(new Object[] {ADD, fragment, containerViewId, tag});
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Object[] {REMOVE, fragment});
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        ops.add(new Object[] {ATTACH, fragment});
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        ops.add(new Object[] {DETACH, fragment});
        return this;
    }

    public int commit() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.enqueue(this);
        return -1;
    }

    /**
     * State loss is never checked, so this and commit behave alike; in the support library, commit
     * throws once the activity has saved its state.
     */
    public int commitAllowingStateLoss() {
        return commit();
    }

    void execute() {
        for (Object[] op : ops) {
            Fragment f = (Fragment) op[1];
            switch ((Integer) op[0]) {
                case ADD:
                    manager.add(f, (Integer) op[2], (String) op[3]);
                    break;
                case REMOVE:
                    manager.remove(f);
                    break;
                case ATTACH:
                    manager.attach(f);
                    break;
                default:
                    manager.detach(f);
                    break;
            }
        }
    }
}
