// Replaces android.support.v7.widget.GridLayoutManager (recyclerview-v7): lays a RecyclerView's items out in
// rows of spanCount equal columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    @Override
    int columns() {
        return spanCount;
    }
}
