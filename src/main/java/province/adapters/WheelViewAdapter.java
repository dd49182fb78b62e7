package province.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {

    /**
     * Gets items count. 获取adapter的长度
     *
     * @return count of items
     */
    public int getItemsCount();

    /**
     * Gets a view for an item in specified position.
     * 获得指定位置item的视图
     *
     * @param convertView
     *            the old view to reuse if possible
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets a view for an additional item. For example, it can be dash item.
     * 获得空的view
     *
     * @param convertView
     *            the old view to reuse if possible
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used
     * by this adapter.
     *
     * @param observer
     *            the observer to be sent to
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data
     * used by this adapter.
     *
     * @param observer
     *            the observer to be retracted
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
