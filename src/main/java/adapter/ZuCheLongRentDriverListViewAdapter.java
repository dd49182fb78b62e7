/*
 * Lists long-rent vehicles with their driver state. Each row shows a picture loaded by Glide, the
 * vehicle number, and either the assigned driver's name and phone or an empty phone field for
 * entering one. The button label and the visible views follow the item's is_out flag. A button tap
 * passes the phone EditText and the row position to the CommControlListener given to the
 * constructor or later through setListener. Rows are recycled through a ListItemView kept in the
 * view tag, so each bind resets every view it touches.
 */
package adapter;

import Listener.CommControlListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bean.LSVehicleItemBean;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;

import java.util.List;

import utils.SPUtil;

import view.CircleImageView;

/**
 * 长租司机列表
 */
public class ZuCheLongRentDriverListViewAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater listContainer;
    private List<LSVehicleItemBean> listItems;
    private CommControlListener m_listener;
    private int Rent_Mode;

    public ZuCheLongRentDriverListViewAdapter(Context context, List<LSVehicleItemBean> listItems,int Rent_Mode,
                                              CommControlListener listener) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;
        this.m_listener = listener;
        this.Rent_Mode = Rent_Mode;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int pos) {
        return listItems.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ListItemView listItemView;
        if (convertView == null) {
            listItemView = new ListItemView();
            //获取list_item布局文件的视图
            convertView = listContainer.inflate(R.layout.adpt_zhchelongrentdriver, null);
            //获取控件对象
            listItemView.iv_pic = (CircleImageView) convertView.findViewById(R.id.iv_pic);
            listItemView.tv_vehicleno = (TextView) convertView.findViewById(R.id.tv_vehicleno);
            listItemView.tv_name = (TextView) convertView.findViewById(R.id.tv_drivername);
            listItemView.tv_number = (TextView) convertView.findViewById(R.id.tv_driverphone);
            listItemView.et_number = (EditText) convertView.findViewById(R.id.et_driverphone);
            listItemView.btn_ZhuanChu = (Button) convertView.findViewById(R.id.btn_zhuanchu);

            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        //设置文字和图片
        LSVehicleItemBean b = listItems.get(pos);
        String imageurl = SPUtil.getImgurl(context, b.attachment_id);
        Glide.with(context)
                .load(imageurl)
                .into(listItemView.iv_pic);

        listItemView.tv_vehicleno.setText(b.vehicle_no);

        listItemView.is_out = b.is_out;
        // Only is_out "Y" counts as out. That branch reads b.driver, so such items need a driver,
        // and it hides the input in favour of the name and phone texts.
        if (b.is_out.equals("Y")) {
            listItemView.tv_name.setVisibility(View.VISIBLE);
            listItemView.tv_number.setVisibility(View.VISIBLE);
            listItemView.et_number.setVisibility(View.GONE);
            listItemView.tv_name.setText(b.driver.driver_name);
            listItemView.tv_number.setText(b.driver.driver_tel);

            listItemView.btn_ZhuanChu.setText("收回");
        } else {
            // Any other is_out value hides the driver texts and shows an input cleared to an empty
            // string, so a recycled row does not keep a number typed for another item.
            listItemView.tv_name.setVisibility(View.GONE);
            listItemView.tv_number.setVisibility(View.GONE);
            listItemView.et_number.setVisibility(View.VISIBLE);
            listItemView.et_number.setText("");

            listItemView.btn_ZhuanChu.setText("转出");
        }

        // The listener receives the EditText rather than the clicked button, so the handler gets
        // the field that holds the entered phone number. The final local lets the anonymous class
        // capture it.
        final View vp = listItemView.et_number;
        listItemView.btn_ZhuanChu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_listener != null) {
                    m_listener.OnControlAction(vp, pos);
                }
            }
        });

        return convertView;
    }

    public void setListener(CommControlListener listener) {
        this.m_listener = listener;
    }

    public final class ListItemView {
        public CircleImageView iv_pic;
        public TextView tv_vehicleno;
        public TextView tv_name;
        public TextView tv_number;
        public EditText et_number;
        public Button btn_ZhuanChu;

        /**
         * Copy of the item's is_out flag, refreshed on each bind.
         */
        public String is_out;
    }
}
