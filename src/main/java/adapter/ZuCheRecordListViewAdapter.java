/*
 * Binds each ZuCheRecordItemBean to a record row. The isdebug string resource picks the picture
 * source, and the is_illegal flag picks an icon. rent_start_time is split into a month-day label
 * and an hour-minute label, and rent_status sets the status button's text, style and whether the
 * elapsed-time button shows. Widgets are cached in ListItemView through the view tag, so recycled
 * rows skip findViewById.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ZuCheRecordBean;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import utils.GetTimeDiffent;
import utils.SPUtil;

import view.CircleImageView;

public class ZuCheRecordListViewAdapter extends BaseAdapter {
    private Context context;  // 运行上下文
    private LayoutInflater listContainer;  // 视图容器
    private List<ZuCheRecordBean.ZuCheRecordItemBean> listItems; // 数据集合
    /**
     * Used as the log tag when the start time fails to parse.
     */
    private static final String TAG     = ZuCheRecordListViewAdapter.class.getSimpleName();
    public final class ListItemView {                          // 自定义控件集合
        public ImageView  iv_illeage;
        public CircleImageView pic;
        public TextView  truck_num;
        public TextView  rent_date;
        public TextView  rent_time;
        public Button btn_rent_status;
        public Button    rented_time;
    }
    private Timer timer;

    public ZuCheRecordListViewAdapter(Context context, List<ZuCheRecordBean.ZuCheRecordItemBean> listItems) {
        this.context = context;
        listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
        this.listItems = listItems;
    }

    public int getCount() {
        return listItems.size();
    }

    public Object getItem(int pos) {
        return listItems.get(pos);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ZuCheRecordBean.ZuCheRecordItemBean zrib = listItems.get(position);
        ListItemView listItemView;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(R.layout.adpt_zucherecord_item, null);
            listItemView.iv_illeage     =   (ImageView)convertView.findViewById(R.id.iv_illeage);
            listItemView.pic            = (CircleImageView) convertView.findViewById(R.id.iv_pic);
            listItemView.truck_num      = (TextView) convertView.findViewById(R.id.tv_truck_num);
            listItemView.rent_date      = (TextView) convertView.findViewById(R.id.tv_rent_date);
            listItemView.rent_time      = (TextView) convertView.findViewById(R.id.tv_rent_time);
            listItemView.btn_rent_status    = (Button) convertView.findViewById(R.id.btn_rent_status);
            listItemView.rented_time    =   (Button) convertView.findViewById(R.id.btn_rented_time);
            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView)convertView.getTag();
        }

        // When the isdebug string is "true", every row shows the bundled higerev drawable instead
        // of loading the image from getImgurl.
        if(context.getString(R.string.isdebug).equals("true"))
            listItemView.pic.setImageResource(R.drawable.higerev);
        else
        {
            String imageurl = SPUtil.getImgurl(context, zrib.attachment_id);
            Glide.with(context).load(imageurl).into(listItemView.pic);
        }

        // Only "Y" and "N" set the icon; any other value leaves the icon the recycled row already
        // had, and a null value throws.
        if(zrib.is_illegal.equals("Y"))
            listItemView.iv_illeage.setImageResource(R.drawable.wz);
        else if (zrib.is_illegal.equals("N"))
            listItemView.iv_illeage.setImageResource(R.drawable.wuwz);

        listItemView.truck_num.setText(zrib.vehicle_no);

        // The start time must match yyyy-MM-dd HH:mm; if parsing fails, all four fields stay 0, so
        // the labels read 0月0日 and 0 : 00.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d=new Date();
        int smin=0, sday=0, smon=0, shour=0;
        try {
            d = sdf.parse(zrib.rent_start_time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // Calendar months start at 0, hence the +1.
            smon=calendar.get(Calendar.MONTH) + 1;
            sday=calendar.get(Calendar.DATE);
            // Date.getHours and getMinutes use the default time zone, the same one
            // Calendar.getInstance used for month and day.
            shour=d.getHours();
            smin=d.getMinutes();
        } catch (ParseException e) {
            Log.e(TAG, "parse date fail:" + e.getMessage());
            e.printStackTrace();
        }

        listItemView.rent_date.setText(smon+"月"+sday+"日");
        // Minutes are zero-padded and hours are not: hour 9, minute 5 gives "9 : 05".
        listItemView.rent_time.setText(shour+" : "+((smin < 10) ? "0" + smin : smin));
        listItemView.btn_rent_status.setText(zrib.rent_status_name);

        // Made visible first because a recycled row may have been hidden by one of the statuses
        // below; only 1003 and 1004 leave it visible.
        listItemView.rented_time.setVisibility(View.VISIBLE);
        // For 1005 the status text becomes the amount. Concatenation binds tighter than ?:, so an
        // empty rent_amt shows "0" with no unit, while "120" shows 120元.
        if(zrib.rent_status.equals("1005"))
        {
            //租车结束
            listItemView.btn_rent_status.setText((zrib.rent_amt.equals(""))?"0":zrib.rent_amt+"元");
            listItemView.btn_rent_status.setBackgroundResource(R.drawable.ls_status_comp);
            listItemView.btn_rent_status.setTextColor(Color.parseColor("#68cb51"));
            listItemView.rented_time.setVisibility(View.INVISIBLE);
        }
        else if (zrib.rent_status.equals("1006"))
        {
            //已取消
            listItemView.btn_rent_status.setBackgroundResource(R.drawable.zucherecord_status_cancel);
            listItemView.btn_rent_status.setTextColor(Color.parseColor("#ffffff"));
            listItemView.rented_time.setVisibility(View.INVISIBLE);
        }
        else if (zrib.rent_status.equals("1003"))
        {
            //租车中
            listItemView.btn_rent_status.setBackgroundResource(R.drawable.zucherecord_yellow);
            // Colour comes from a resource here, while most other statuses use a parsed hex
            // literal.
            listItemView.btn_rent_status.setTextColor(context.getResources().getColor(R.color.yellow));
        }
        else if (zrib.rent_status.equals("1002"))
        {
            //待付款
            listItemView.btn_rent_status.setBackgroundResource(R.drawable.zucherecord_status_blue);
            listItemView.btn_rent_status.setTextColor(context.getResources().getColor(R.color.blue));
            listItemView.rented_time.setVisibility(View.INVISIBLE);
        }
        else if (zrib.rent_status.equals("1001"))
        {
            //待用车
            listItemView.btn_rent_status.setBackgroundResource(R.drawable.zucherecord_status_finish);
            listItemView.btn_rent_status.setTextColor(Color.parseColor("#D92232"));
            listItemView.rented_time.setVisibility(View.INVISIBLE);
        }
        else if (zrib.rent_status.equals("1004"))
        {
            listItemView.btn_rent_status.setBackgroundResource(R.drawable.zucherecord_status_finish);
            listItemView.btn_rent_status.setTextColor(Color.parseColor("#D92232"));
        }

        // The elapsed time is computed for every status, even those whose button was just made
        // invisible.
        String differentTime = GetTimeDiffent.getDifferentTime(zrib.rent_start_time);
        listItemView.rented_time.setText( differentTime);

        return convertView;
    }

}
