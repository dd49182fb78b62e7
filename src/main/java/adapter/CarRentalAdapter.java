/*
 * Binds RentMode rental records into one of two row layouts in a SuperBaseAdapter list.
 * getItemViewLayoutId picks the layout from item.type and convert fills it, so the type test in
 * both methods must agree. Type "1000" rows show a vehicle number, start date and time, a status
 * badge, a picture and a violation icon. Every other type shows the rental period, get and return
 * times, a comma-separated vehicle list and one inflated card per entry of vehicle_type_list.
 * rent_status codes choose badge backgrounds, text colours and which sub-views are shown, and
 * getDate and getTime cut the start time string into month/day text and an hour:minute string.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.RentMode;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;
import com.superrecycleview.superlibrary.adapter.BaseViewHolder;
import com.superrecycleview.superlibrary.adapter.SuperBaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import utils.GetTimeDiffent;
import utils.SPUtil;

public class CarRentalAdapter extends SuperBaseAdapter<RentMode> {

    private Context context;
    /**
     * Inflater built once from the constructor's context and used in convert to create the
     * per-vehicle-type cards and separator lines.
     */
    private LayoutInflater listContainer;

    public CarRentalAdapter(Context context, List<RentMode> data) {
        // The data list goes to SuperBaseAdapter, which supplies each item and position to convert
        // and getItemViewLayoutId.
        super(context, data);
        this.context = context;
        listContainer = LayoutInflater.from(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, final RentMode item,  final int position) {


        // type_name is set before branching because both layouts contain tv_type.
        holder.setText(R.id.tv_type, item.type_name);
        // This branch must match the "1000" test in getItemViewLayoutId, since it only touches
        // views that exist in adpt_zucherecord_item.
        if (item.type.equals("1000")) {
            // The elapsed-time text goes to btn_rented_time, which the status checks below hide
            // for 1005, 1006, 1002 and 1001 and leave visible for 1003, 1004 and any other code.
            String differentTime = GetTimeDiffent.getDifferentTime(item.rent_start_time);
            holder.setText(R.id.tv_truck_num, item.vehicle_no)
                    .setText(R.id.tv_rent_date, getDate(item.rent_start_time))
                    .setText(R.id.tv_rent_time, getTime(item.rent_start_time))
                    .setText(R.id.btn_rent_status, item.rent_status_name)
                    .setText(R.id.btn_rented_time, differentTime)
                    .setVisible(R.id.btn_rented_time, true);
            // The image URL is built from attachment_id through SPUtil and Glide loads it
            // asynchronously into iv_pic.
            String imageurl = SPUtil.getImgurl(context, item.attachment_id);
            Glide.with(context).load(imageurl).into((ImageView) holder.getView(R.id.iv_pic));
            // Any is_illegal value other than "Y" or "N" leaves iv_illeage with whatever image it
            // already had.
            if (item.is_illegal.equals("Y")) {
                holder.setImageResource(R.id.iv_illeage, R.drawable.wz);
            } else if (item.is_illegal.equals("N")) {
                holder.setImageResource(R.id.iv_illeage, R.drawable.wuwz);
            }
            if (item.rent_status.equals("1005")) {
                // For status 1005 the badge shows the rent amount instead of the status name: an
                // empty rent_amt shows "0" with no unit, while "35" shows "35元".
                holder.setText(R.id.btn_rent_status, item.rent_amt.equals("") ? "0" : item.rent_amt + "元");
                holder.setBackgroundResource(R.id.btn_rent_status, R.drawable.ls_status_comp);
                holder.setTextColor(R.id.btn_rent_status, Color.parseColor("#68cb51"));
                holder.setVisible(R.id.btn_rented_time, false);
            } else if (item.rent_status.equals("1006")) {
                holder.setBackgroundResource(R.id.btn_rent_status, R.drawable.zucherecord_status_cancel);
                holder.setTextColor(R.id.btn_rent_status, Color.parseColor("#ffffff"));
                holder.setVisible(R.id.btn_rented_time, false);
            } else if (item.rent_status.equals("1003")) {
                holder.setBackgroundResource(R.id.btn_rent_status, R.drawable.zucherecord_yellow);
                holder.setTextColor(R.id.btn_rent_status, context.getResources().getColor(R.color.yellow));
            } else if (item.rent_status.equals("1002")) {
                holder.setBackgroundResource(R.id.btn_rent_status, R.drawable.zucherecord_status_blue);
                holder.setTextColor(R.id.btn_rent_status, context.getResources().getColor(R.color.blue));
                holder.setVisible(R.id.btn_rented_time, false);
            } else if (item.rent_status.equals("1001")) {
                holder.setBackgroundResource(R.id.btn_rent_status, R.drawable.zucherecord_status_finish);
                holder.setTextColor(R.id.btn_rent_status, Color.parseColor("#D92232"));
                holder.setVisible(R.id.btn_rented_time, false);
            } else if (item.rent_status.equals("1004")) {
                holder.setBackgroundResource(R.id.btn_rent_status, R.drawable.zucherecord_status_finish);
                holder.setTextColor(R.id.btn_rent_status, Color.parseColor("#D92232"));
            }
        } else {
            // Text is written to both the renting and the reviewing variants of each field, and
            // visibility is reset to the renting view with the vehicle row shown, so the status
            // checks below only need to handle the cases that differ.
            holder.setText(R.id.btn_renting, item.rent_status_name)
                    .setText(R.id.btn_rent_reviewing, item.rent_status_name)
                    .setText(R.id.tv_renting_rentdate, item.rent_start_time + " - " + item.rent_end_time)
                    .setText(R.id.tv_renting_gettime, item.rent_get_time)
                    .setText(R.id.tv_rentdate, item.rent_start_time + " - " + item.rent_end_time)
                    .setText(R.id.tv_gettime, item.rent_get_time)
                    .setText(R.id.tv_rent_return_time, item.rent_return_time)
                    .setText(R.id.tv_reviewreturn_time, item.rent_return_time)
                    .setVisible(R.id.ln_rent_status_reviewing_tv, false)
                    .setVisible(R.id.ll_top_rent_item, true)
                    .setVisible(R.id.btn_renting, true)
                    .setVisible(R.id.ll_vehicle, true);

            // Statuses 1000 and 1001 swap to the reviewing view and hide the vehicle row and
            // renting badge, but show the ll_add_rent card container. Statuses 1002 to 1008 hide
            // that container. Any other code leaves ll_add_rent as the holder last had it.
            if (item.rent_status.equals("1000")) {
                holder.setVisible(R.id.ln_rent_status_reviewing_tv, true);
                holder.setVisible(R.id.ll_top_rent_item, false);
                holder.setVisible(R.id.btn_renting, false);
                holder.setBackgroundResource(R.id.btn_rent_reviewing, R.drawable.ls_status_dft);
                holder.setTextColor(R.id.btn_rent_reviewing, Color.parseColor("#cccccc"));
                holder.setVisible(R.id.ll_vehicle, false);
                holder.setVisible(R.id.ll_add_rent, true);
            } else if (item.rent_status.equals("1001")) {
                holder.setVisible(R.id.ll_top_rent_item, false);
                holder.setVisible(R.id.btn_renting, false);
                holder.setVisible(R.id.ln_rent_status_reviewing_tv, true);
                holder.setBackgroundResource(R.id.btn_rent_reviewing, R.drawable.ls_status_reviewing);
                holder.setTextColor(R.id.btn_rent_reviewing, Color.parseColor("#efa445"));
                holder.setVisible(R.id.ll_vehicle, false);
                holder.setVisible(R.id.ll_add_rent, true);
            } else if (item.rent_status.equals("1002")) {
                // 1002, 1007 and 1008 style both badges identically because either badge may be
                // the one currently visible.
                holder.setBackgroundResource(R.id.btn_rent_reviewing, R.drawable.ls_status_pay);
                holder.setTextColor(R.id.btn_rent_reviewing, Color.parseColor("#ff0000"));
                holder.setBackgroundResource(R.id.btn_renting, R.drawable.ls_status_pay);
                holder.setTextColor(R.id.btn_renting, Color.parseColor("#ff0000"));
                holder.setVisible(R.id.ll_add_rent, false);

            } else if (item.rent_status.equals("1007")) {
                holder.setBackgroundResource(R.id.btn_rent_reviewing, R.drawable.ls_status_pay);
                holder.setTextColor(R.id.btn_rent_reviewing, Color.parseColor("#ff0000"));
                holder.setBackgroundResource(R.id.btn_renting, R.drawable.ls_status_pay);
                holder.setTextColor(R.id.btn_renting, Color.parseColor("#ff0000"));
                holder.setVisible(R.id.ll_add_rent, false);
            } else if (item.rent_status.equals("1003")) {
                holder.setVisible(R.id.ll_add_rent, false);
                holder.setBackgroundResource(R.id.btn_renting, R.drawable.ls_status_renting);
                holder.setTextColor(R.id.btn_renting, Color.parseColor("#ff7f00"));

            } else if (item.rent_status.equals("1004")) {
                holder.setVisible(R.id.ll_add_rent, false);
                holder.setBackgroundResource(R.id.btn_renting, R.drawable.ls_status_comp);
                holder.setTextColor(R.id.btn_renting, Color.parseColor("#68cb51"));

            } else if (item.rent_status.equals("1005")) {
                holder.setVisible(R.id.ll_add_rent, false);
                holder.setBackgroundResource(R.id.btn_renting, R.drawable.ls_status_finifh);
                holder.setTextColor(R.id.btn_renting, Color.parseColor("#32d5ee"));

            } else if (item.rent_status.equals("1006")) {
                holder.setVisible(R.id.ll_add_rent, false);
                holder.setBackgroundResource(R.id.btn_renting, R.drawable.ls_status_cnl);
                holder.setTextColor(R.id.btn_renting, Color.parseColor("#7f007f"));
            } else if (item.rent_status.equals("1008")) {
                holder.setBackgroundResource(R.id.btn_rent_reviewing, R.drawable.ls_status_pay);
                holder.setTextColor(R.id.btn_rent_reviewing, Color.parseColor("#ff0000"));
                holder.setBackgroundResource(R.id.btn_renting, R.drawable.ls_status_pay);
                holder.setTextColor(R.id.btn_renting, Color.parseColor("#ff0000"));
                holder.setVisible(R.id.ll_add_rent, false);
            }
            // Only type "1002" hides the get-time rows; all other non-"1000" types show them.
            if (item.type.equals("1002")) {
                holder.setVisible(R.id.ln_renting_gettime, false);
                holder.setVisible(R.id.ln_review_gettime, false);
            } else {
                holder.setVisible(R.id.ln_renting_gettime, true);
                holder.setVisible(R.id.ln_review_gettime, true);

            }
            // The return-time rows are shown only for type "1003" and hidden for every other type.
            if (item.type.equals("1003")) {
                holder.setVisible(R.id.ln_rent_return_time, true);
                holder.setVisible(R.id.ln_review_return_time, true);
            } else {
                holder.setVisible(R.id.ln_rent_return_time, false);
                holder.setVisible(R.id.ln_review_return_time, false);
            }
            //设置选择的车辆

            if (item.vehicle_no != null) {
                // Commas split vehicle_no; an empty string yields a single empty element, so
                // tv_vehicle_no_1 is shown with no text.
                String[] vs = item.vehicle_no.split(",");
                if (vs == null) {
                    vs = new String[1];
                }
                // Both lines are hidden first and then shown only as the count requires, so a row
                // with fewer vehicles does not keep a second line from a previous bind.
                holder.setVisible(R.id.tv_vehicle_no_1, false);
                holder.setVisible(R.id.tv_vehicle_no_2, false);
                // Four or more entries fill two lines of two, with "..." added past four:
                // "A,B,C,D,E" gives "A B" and "C D...", while "A,B,C,D" gives "A B" and "C D".
                if (vs.length >= 4) {
                    holder.setVisible(R.id.tv_vehicle_no_1, true);
                    holder.setVisible(R.id.tv_vehicle_no_2, true);
                    holder.setText(R.id.tv_vehicle_no_1, vs[0] + " " + vs[1]);
                    if (vs.length > 4) {
                        holder.setText(R.id.tv_vehicle_no_2, vs[2] + " " + vs[3] + "...");
                    } else {
                        holder.setText(R.id.tv_vehicle_no_2, vs[2] + " " + vs[3]);
                    }

                } else if (vs.length > 2) {
                    holder.setVisible(R.id.tv_vehicle_no_1, true);
                    holder.setVisible(R.id.tv_vehicle_no_2, true);
                    holder.setText(R.id.tv_vehicle_no_1, vs[0] + " " + vs[1]);
                    holder.setText(R.id.tv_vehicle_no_2, vs[2]);
                } else if (vs.length >= 1){
                    holder.setVisible(R.id.tv_vehicle_no_1, true);
                    if (vs.length >1){
                        holder.setText(R.id.tv_vehicle_no_1, vs[0] + " " + vs[1]);
                    }else {
                        holder.setText(R.id.tv_vehicle_no_1, vs[0]);
                    }

                }

            } else {
                // Without a vehicle number both lines stay hidden, and the first is given the
                // array's unset null element.
                String[] vs = new String[1];
                holder.setVisible(R.id.tv_vehicle_no_1, false);
                holder.setVisible(R.id.tv_vehicle_no_2, false);
                holder.setText(R.id.tv_vehicle_no_1, vs[0]);
            }

            //动态车型item
            ((LinearLayout) holder.getView(R.id.ll_add_rent)).removeAllViews();
            // The container was emptied just before this, so repeated binds do not stack cards.
            // Each type adds a card and then a separator line, giving 2n children. The trailing
            // separator at index 2n−1 is removed after the loop; for example, 3 types give 6
            // children and index 5 is removed. The size check keeps an empty list from asking for
            // index −1.
            if (item.vehicle_type_list.size() > 0) {

                for (int i = 0; i < item.vehicle_type_list.size(); i++) {
                    // Inflating with a null parent returns a detached root, which is added to
                    // ll_add_rent below.
                    LinearLayout view = (LinearLayout) listContainer.inflate(R.layout.item_rent_status_reviewing_pic, null);
                    LinearLayout line = (LinearLayout) listContainer.inflate(R.layout.item_green_line, null);
                    //初始化变量
                    ImageView image = (ImageView) view.findViewById(R.id.iv_truckPic);
                    TextView tv_type = (TextView) view.findViewById(R.id.tv_truckType);
                    TextView tv_num = (TextView) view.findViewById(R.id.tv_truckNum);
                    TextView tv_deatweight = (TextView) view.findViewById(R.id.tv_deatweight);
                    TextView tv_volume = (TextView) view.findViewById(R.id.tv_volume);
                    TextView tv_seat = (TextView) view.findViewById(R.id.tv_seat);
                    TextView tv_innersize = (TextView) view.findViewById(R.id.tv_innersize);
                    TextView tv_lenght = (TextView) view.findViewById(R.id.tv_lenght);
                    //赋值
                    String imageurl = SPUtil.getImgurl(context, item.vehicle_type_list.get(i).attachment_id);
                    // higerev is shown while the image loads, and the cross-fade animates the
                    // switch to the loaded picture.
                    Glide.with(context).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(image);
                    tv_type.setText(item.vehicle_type_list.get(i).type_name);
                    tv_num.setText(item.vehicle_type_list.get(i).vcl_num);
                    tv_deatweight.setText(item.vehicle_type_list.get(i).deadweight);
                    tv_volume.setText(item.vehicle_type_list.get(i).volume);
                    tv_seat.setText(item.vehicle_type_list.get(i).seat);
                    // Inner size is shown as length * width * height, each taken from the type
                    // entry.
                    tv_innersize.setText(item.vehicle_type_list.get(i).length + " * " + item.vehicle_type_list.get(i).width + " * " + item.vehicle_type_list.get(i).height);
                    tv_lenght.setText(item.vehicle_type_list.get(i).vehicle_length);
                    ((LinearLayout) holder.getView(R.id.ll_add_rent)).addView(view);
                    ((LinearLayout) holder.getView(R.id.ll_add_rent)).addView(line);
                }
                //去掉末尾Item
                ((LinearLayout) holder.getView(R.id.ll_add_rent)).removeViewAt(item.vehicle_type_list.size() * 2 - 1);
            }
        }
    }

    @Override
    protected int getItemViewLayoutId(int position, RentMode item) {

        // Type "1000" selects the record layout and every other type selects the short-rent
        // layout, matching the branch in convert.
        return item.type.equals("1000") ? R.layout.adpt_zucherecord_item : R.layout.adpt_zucheshortrentitem;
    }

    /**
     * Parses rentTime with pattern "yyyy-MM-dd hh:mm" and returns month and day followed by 月 and
     * 日. Calendar.MONTH is zero-based, hence the +1, so a time in March yields 3 before 月. If
     * parsing fails the zeros stay and the result is "0月0日".
     */
    private String getDate(String rentTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        Date starttime = new Date();
        int smon = 0;
        int sday = 0;
        try {
            starttime = sdf.parse(rentTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(starttime);
            smon = calendar.get(Calendar.MONTH) + 1;
            sday = calendar.get(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return smon + "月" + sday + "日";
    }

    /**
     * Parses with the 24-hour pattern and returns the hour unpadded and the minute padded to two
     * digits, so 9:05 gives "9 : 05" and 14:30 gives "14 : 30". On a parse failure it returns "0 :
     * 00".
     */
    private String getTime(String rentTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date starttime = new Date();
        int shour = 0;
        int smin = 0;
        try {
            starttime = sdf.parse(rentTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(starttime);
            shour = starttime.getHours();
            smin = starttime.getMinutes();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return shour + " : " + (smin < 10 ? "0" + smin : smin);
    }
}
