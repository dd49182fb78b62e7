/*
 * Feeds a ListView with charging-station rows from a ChargingMode.ChargingList list. getView
 * reuses recycled rows through a tagged ViewHolder, sets the station name and address, and shows
 * the entry's own distance field followed by the kilometre unit. A tap on the favourite area
 * passes the station id of the bound entry to the listener set with setOnEventListener.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ChargingMode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elnorex.LTRent.R;

import java.text.DecimalFormat;
import java.util.List;

import utils.SPUtil;

public class ChargingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference; the caller's list is what the rows show and count.
     */
    private List<ChargingMode.ChargingList> mList;
    /**
     * Null until setOnEventListener runs, and clicks are ignored while it is null.
     */
    private OnEventListener onEventListener;
    public ChargingAdapter(Context mContext, List<ChargingMode.ChargingList> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is the row count.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, and getItemId returns 0, for every position, so row data lives only in
        // mList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The first bind of a row inflates the layout and caches its views in a tag, so recycled
        // rows skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.charging_item, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.space = (TextView) convertView.findViewById(R.id.tv_space);
            viewHolder.address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.ll_fav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(mList.get(position).getStation_name());
        viewHolder.address.setText(mList.get(position).getStation_address());
        String station_longitude=mList.get(position).getStation_longitude().trim();
        String station_latitude=mList.get(position).getStation_latitude().trim();
        Double valuelong = 0.0;
        Double valuelat= 0.0;
        try {
            valuelong = Double.valueOf(station_longitude);
            valuelat= Double.valueOf(station_latitude);
        } catch (Exception e) {}
        LatLng latLng=new LatLng(valuelat, valuelong);
        String myLongitude = SPUtil.getString(mContext, "longitude");
        if(myLongitude!=null){
            myLongitude=myLongitude.trim();
        }
        String myLatitude = SPUtil.getString(mContext, "latitude");
        if(myLatitude!=null){
            myLatitude=myLatitude.trim();
        }
        Double myLongValue = 0.0;
        Double myLatValue= 0.0;
        try {
            myLongValue = Double.valueOf(myLongitude);
            myLatValue= Double.valueOf(myLatitude);
        } catch (Exception e) {}
        LatLng latLng2=new LatLng(myLatValue,myLongValue);
        double distance = DistanceUtil.getDistance(latLng, latLng2);
        DecimalFormat df = new DecimalFormat("######0.00");
        double x=distance/1000;
        df.format(x).trim();
        // The text comes from the entry's distance field with the unit appended, e.g. "3.5" shows
        // as "3.5公里".
        viewHolder.space.setText(mList.get(position).distance+ "公里");
        viewHolder.ll_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onEventListener!=null){
                    // position is the final parameter captured at bind time, so the id read here
                    // belongs to the entry last bound to this row; a recycled row gets a new
                    // listener on its next bind.
                    onEventListener.onFav(mList.get(position).station_id);
                }
            }
        });
        return convertView;
    }
    /**
     * Holds the four views of one inflated row.
     */
    public class ViewHolder {
        public TextView name;
        public TextView space;
        public TextView address;
        public LinearLayout ll_fav;
    }
    public interface OnEventListener {
        void onFav (String stationId);
    }
    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
