/*
 * Builds each row of a rental list from a ZuCheRentStatusItemBean. getView inflates a new row or
 * reuses a recycled one, and gets its widgets back from the ListItemView kept in the view tag. It
 * then sets status-dependent visibility and styling, the plate-number lines, one sub-row per
 * vehicle type, and the two dates. Rent_Mode, fixed at construction, only decides whether the
 * get-time rows show. Taps on three row areas go to the CommControlListener with the row's
 * position; setListener can swap the listener later, and a null listener makes taps do nothing.
 */
package adapter;

import Listener.CommControlListener;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ZuCheRentStatusListBean;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

public class ZuCheLongShortRentListViewAdapter extends BaseAdapter {
    private Context context;  // 运行上下文
    private LayoutInflater listContainer;  // 视图容器
    private List<ZuCheRentStatusListBean.ZuCheRentStatusItemBean> listItems; // 数据集合
    /**
     * Read only in getView: 2 hides both get-time rows, and any other value shows them.
     */
    private int Rent_Mode=0;
    /**
     * May be null; each click handler checks it at tap time before calling it.
     */
    private CommControlListener m_listener;

    /**
     * The first block of fields is filled once, when the row is inflated. image through tv_lenght
     * are reassigned for each vehicle-type sub-row, so after getView they point at the last
     * sub-row's widgets.
     */
    public final class ListItemView {                          // 自定义控件集合
        public LinearLayout    ln_rent_status_renting;
        public LinearLayout    ll_add_rent;
        public LinearLayout    ln_rent_status_reviewing_tv;
        public LinearLayout    ln_renting_gettime;
        public LinearLayout    ln_review_gettime;
        public LinearLayout    ln_vehicle_no;
        public TextView        tv_vehicle_no_1;
        public TextView        tv_vehicle_no_2;

        public TextView tv_renting_rentdate;
        public TextView tv_renting_gettime;
        public TextView tv_rentdate;
        public TextView tv_gettime;
        public Button   btn_reviewing;
        public Button   btn_renting;
        public LinearLayout ll_vehicle;

        public ImageView    image;                            //图片
        public TextView     tv_type;                      //车辆类型
        public TextView     tv_num;                       //车辆数量
        public TextView     tv_deatweight;               //载重
        public TextView     tv_volume;                     //容积
        public TextView     tv_seat;                       //座位数
        public TextView     tv_innersize;                 //箱板尺寸 长*宽*高
        public TextView     tv_lenght;                     //车长
    }

    public ZuCheLongShortRentListViewAdapter(Context context, List<ZuCheRentStatusListBean.ZuCheRentStatusItemBean> listItems, int mode,CommControlListener listener) {
        this.context = context;
        listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
        this.listItems = listItems;
        Rent_Mode = mode;
        m_listener=listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        // Only a fresh inflation runs findViewById; the tag set below is what lets the else branch
        // recover the widgets from a recycled row.
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(R.layout.adpt_zucheshortrentitem, null);
            listItemView.ln_rent_status_renting = (LinearLayout) convertView.findViewById(R.id.ln_rent_status_renting);
            listItemView.ll_add_rent            =   (LinearLayout)convertView.findViewById(R.id.ll_add_rent);
            listItemView.ln_rent_status_reviewing_tv = (LinearLayout) convertView.findViewById(R.id.ln_rent_status_reviewing_tv);

            listItemView.ln_renting_gettime      = (LinearLayout) convertView.findViewById(R.id.ln_renting_gettime);
            listItemView.ln_review_gettime       = (LinearLayout) convertView.findViewById(R.id.ln_review_gettime);
            listItemView.ln_vehicle_no           = (LinearLayout) convertView.findViewById(R.id.ln_vehicle_no);
            listItemView.tv_vehicle_no_1         = (TextView) convertView.findViewById(R.id.tv_vehicle_no_1);
            listItemView.tv_vehicle_no_2         = (TextView) convertView.findViewById(R.id.tv_vehicle_no_2);

            listItemView.tv_renting_rentdate    =   (TextView) convertView.findViewById(R.id.tv_renting_rentdate);
            listItemView.tv_renting_gettime     =   (TextView) convertView.findViewById(R.id.tv_renting_gettime);
            listItemView.tv_rentdate            =   (TextView) convertView.findViewById(R.id.tv_rentdate);
            listItemView.tv_gettime             =   (TextView) convertView.findViewById(R.id.tv_gettime);
            listItemView.btn_reviewing          =   (Button) convertView.findViewById(R.id.btn_rent_reviewing);
            listItemView.btn_renting          =   (Button) convertView.findViewById(R.id.btn_renting);
            listItemView.ll_vehicle         =   (LinearLayout)convertView.findViewById(R.id.ll_vehicle);

            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView)convertView.getTag();
        }

        // Reset before the status branch because a recycled row still carries the previous item's
        // visibility; each branch then reveals only what it needs.
        listItemView.ln_rent_status_renting.setVisibility(View.GONE);
        listItemView.ln_rent_status_reviewing_tv.setVisibility(View.GONE);
        listItemView.ll_vehicle.setVisibility(View.VISIBLE);

        // 设置文字和图片
        ZuCheRentStatusListBean.ZuCheRentStatusItemBean item = listItems.get(position);

        // Both buttons get the same status text; the branch below decides which area is visible
        // and how each button is styled.
        listItemView.btn_renting.setText(item.rent_status_name);
        listItemView.btn_reviewing.setText(item.rent_status_name);

        // status is compared with equals on a literal, so a null status throws here; a status that
        // matches none of the codes leaves both status areas hidden.
        if (item.status.equals("1000"))
        {
            // Only this code shows the reviewing area, and it is the only branch that does not set
            // ll_add_rent's visibility.
            listItemView.ln_rent_status_reviewing_tv.setVisibility(View.VISIBLE);
            listItemView.btn_reviewing.setBackgroundResource(R.drawable.ls_status_dft);
            listItemView.btn_reviewing.setTextColor(Color.parseColor("#cccccc"));
        }
        else if (item.status.equals("1001")) {
            // This code shows the renting area, hides the vehicle area and shows ll_add_rent, and
            // it styles both buttons with the reviewing drawable.
            listItemView.ln_rent_status_renting.setVisibility(View.VISIBLE);
            listItemView.btn_reviewing.setBackgroundResource(R.drawable.ls_status_reviewing);
            listItemView.btn_reviewing.setTextColor(Color.parseColor("#efa445"));

            listItemView.btn_renting.setBackgroundResource(R.drawable.ls_status_reviewing);
            listItemView.btn_renting.setTextColor(Color.parseColor("#efa445"));

            listItemView.ll_vehicle.setVisibility(View.GONE);
            listItemView.ll_add_rent.setVisibility(View.VISIBLE);
        }
        else if (item.status.equals("1002")) {
            listItemView.ln_rent_status_renting.setVisibility(View.VISIBLE);
            listItemView.btn_reviewing.setBackgroundResource(R.drawable.ls_status_pay);
            listItemView.btn_reviewing.setTextColor(Color.parseColor("#ff0000"));

            listItemView.btn_renting.setBackgroundResource(R.drawable.ls_status_pay);
            listItemView.btn_renting.setTextColor(Color.parseColor("#ff0000"));

            // From this code on ll_add_rent is hidden, so its sub-rows are still built further
            // down but not shown.
            listItemView.ll_add_rent.setVisibility(View.GONE);
        }
        else if (item.status.equals("1007")) {
            // Styled the same way as the previous code: same drawable, colour and hidden
            // ll_add_rent.
            listItemView.ln_rent_status_renting.setVisibility(View.VISIBLE);
            listItemView.btn_reviewing.setBackgroundResource(R.drawable.ls_status_pay);
            listItemView.btn_reviewing.setTextColor(Color.parseColor("#ff0000"));

            listItemView.btn_renting.setBackgroundResource(R.drawable.ls_status_pay);
            listItemView.btn_renting.setTextColor(Color.parseColor("#ff0000"));

            listItemView.ll_add_rent.setVisibility(View.GONE);
        }
        else if (item.status.equals("1003")) {
            // From here on only btn_renting is restyled; btn_reviewing keeps whatever style it
            // already had.
            listItemView.ln_rent_status_renting.setVisibility(View.VISIBLE);
            listItemView.ll_add_rent.setVisibility(View.GONE);
            listItemView.btn_renting.setBackgroundResource(R.drawable.ls_status_renting);
            listItemView.btn_renting.setTextColor(Color.parseColor("#ff7f00"));
        }
        else if (item.status.equals("1004")) {
            listItemView.ln_rent_status_renting.setVisibility(View.VISIBLE);
            listItemView.ll_add_rent.setVisibility(View.GONE);
            listItemView.btn_renting.setBackgroundResource(R.drawable.ls_status_comp);
            listItemView.btn_renting.setTextColor(Color.parseColor("#68cb51"));
        }
        else if (item.status.equals("1005")) {
            listItemView.ln_rent_status_renting.setVisibility(View.VISIBLE);
            listItemView.ll_add_rent.setVisibility(View.GONE);
            listItemView.btn_renting.setBackgroundResource(R.drawable.ls_status_finifh);
            listItemView.btn_renting.setTextColor(Color.parseColor("#32d5ee"));
        }
        else if (item.status.equals("1006")) {
            listItemView.ln_rent_status_renting.setVisibility(View.VISIBLE);
            listItemView.ll_add_rent.setVisibility(View.GONE);
            listItemView.btn_renting.setBackgroundResource(R.drawable.ls_status_cnl);
            listItemView.btn_renting.setTextColor(Color.parseColor("#7f007f"));
        }

        //租车模式为2时隐藏取车时间
        if (Rent_Mode==2)
        {
            listItemView.ln_renting_gettime.setVisibility(View.GONE);
            listItemView.ln_review_gettime.setVisibility(View.GONE);
        }
        else
        {
            listItemView.ln_renting_gettime.setVisibility(View.VISIBLE);
            listItemView.ln_review_gettime.setVisibility(View.VISIBLE);
        }

        // String.split drops trailing empty parts and returns the whole string when there is no
        // comma, so an empty vehicle_no yields one empty entry and "A,B," yields two; a null
        // vehicle_no throws here.
        String[] vs=item.vehicle_no.split(",");
        if (vs == null)
            vs = new String[1];
        // Both plate lines start hidden so a recycled row shows only the lines the branches below
        // turn on.
        listItemView.tv_vehicle_no_1.setVisibility(View.GONE);
        listItemView.tv_vehicle_no_2.setVisibility(View.GONE);

        // At most four plates are shown, two per line, with "..." when more exist: "A,B,C,D,E"
        // gives "A B" and "C D...", while "A,B,C,D" gives "A B" and "C D".
        if (vs.length >= 4)
        {
            listItemView.tv_vehicle_no_1.setVisibility(View.VISIBLE);
            listItemView.tv_vehicle_no_1.setText(vs[0]+" "+vs[1]);

            listItemView.tv_vehicle_no_2.setVisibility(View.VISIBLE);
            if(vs.length>4)
                listItemView.tv_vehicle_no_2.setText(vs[2]+" "+vs[3]+"...");
            else
                listItemView.tv_vehicle_no_2.setText(vs[2]+" "+vs[3]);
        }
        else if (vs.length > 2)
        {
            // Exactly three plates: "A,B,C" gives "A B" on the first line and "C" on the second.
            listItemView.tv_vehicle_no_1.setVisibility(View.VISIBLE);
            listItemView.tv_vehicle_no_1.setText(vs[0]+" "+vs[1]);

            listItemView.tv_vehicle_no_2.setVisibility(View.VISIBLE);
            listItemView.tv_vehicle_no_2.setText(vs[2]);
        }
        else if (vs.length >= 1)
        {
            // One or two plates fit on the first line and the second stays hidden: "A,B" gives "A
            // B", "A" gives "A".
            listItemView.tv_vehicle_no_1.setVisibility(View.VISIBLE);
            if (vs.length > 1)
                listItemView.tv_vehicle_no_1.setText(vs[0] + " " + vs[1]);
            else
                listItemView.tv_vehicle_no_1.setText(vs[0]);
        }



        // Cleared before refilling, otherwise a recycled row would keep or add again the previous
        // item's sub-rows.
        listItemView.ll_add_rent.removeAllViews();
        // Each vehicle type adds a detail view and then a separator line, so n types give 2n
        // children.
        if(item.vehicle_type_list.size() > 0) {
            for (int i = 0; i < item.vehicle_type_list.size(); i++) {
                LinearLayout view = (LinearLayout) listContainer.inflate(R.layout.item_rent_status_reviewing_pic, null);
                LinearLayout line = (LinearLayout) listContainer.inflate(R.layout.item_green_line, null);

                // These ListItemView fields serve as working references to the widgets of the
                // sub-row just inflated.
                listItemView.image = (ImageView) view.findViewById(R.id.iv_truckPic);
                listItemView.tv_type = (TextView) view.findViewById(R.id.tv_truckType);
                listItemView.tv_num = (TextView) view.findViewById(R.id.tv_truckNum);
                listItemView.tv_deatweight = (TextView) view.findViewById(R.id.tv_deatweight);
                listItemView.tv_volume = (TextView) view.findViewById(R.id.tv_volume);
                listItemView.tv_seat = (TextView) view.findViewById(R.id.tv_seat);
                listItemView.tv_innersize = (TextView) view.findViewById(R.id.tv_innersize);
                listItemView.tv_lenght = (TextView) view.findViewById(R.id.tv_lenght);

                // The URL comes from SPUtil.getImgurl with the type's attachment_id; Glide shows
                // the higerev drawable until the load finishes.
                String imageurl = SPUtil.getImgurl(context, item.vehicle_type_list.get(i).attachment_id);
                Glide.with(context).load(imageurl).placeholder(R.drawable.higerev).crossFade().into(listItemView.image);

                listItemView.tv_type.setText(item.vehicle_type_list.get(i).type_name);
                listItemView.tv_num.setText(item.vehicle_type_list.get(i).vcl_num);
                listItemView.tv_deatweight.setText(item.vehicle_type_list.get(i).deadweight);
                listItemView.tv_volume.setText(item.vehicle_type_list.get(i).volume);
                listItemView.tv_seat.setText(item.vehicle_type_list.get(i).seat);
                // Box size is shown as length * width * height, each part taken as the raw field
                // value.
                listItemView.tv_innersize.setText(item.vehicle_type_list.get(i).length + " * " + item.vehicle_type_list.get(i).width + " * " + item.vehicle_type_list.get(i).height);
                listItemView.tv_lenght.setText(item.vehicle_type_list.get(i).vehicle_length);

                listItemView.ll_add_rent.addView(view);
                listItemView.ll_add_rent.addView(line);
            }
            // Removes the separator after the last type: with 3 types there are 6 children and
            // index 5 is the trailing line. The size check above keeps this from running with no
            // types, where the index would be -1.
            listItemView.ll_add_rent.removeViewAt(item.vehicle_type_list.size()*2-1);
        }

        // Both date pairs are filled because either the renting or the reviewing area may be the
        // one on screen.
        listItemView.tv_renting_rentdate.setText(item.rentdate);
        listItemView.tv_renting_gettime.setText(item.gettime);
        listItemView.tv_rentdate.setText(item.rentdate);
        listItemView.tv_gettime.setText(item.gettime);

        // New listeners are set on every bind, so a recycled row reports its current position, not
        // the one it was first built for.
        listItemView.ll_add_rent.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (m_listener != null)
                            m_listener.OnControlAction(v,position);
                    }
                }
        );

        listItemView.ln_rent_status_reviewing_tv.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (m_listener != null)
                            m_listener.OnControlAction(v,position);
                    }
                }
        );

        listItemView.ln_rent_status_renting.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if (m_listener != null)
                            m_listener.OnControlAction(v,position);
                    }
                }
        );

        return convertView;
    }

    /**
     * The click handlers read m_listener when a tap happens, so rows already bound use the new
     * listener on their next tap.
     */
    public void setListener(CommControlListener listener) {
        m_listener = listener;
    }
}
