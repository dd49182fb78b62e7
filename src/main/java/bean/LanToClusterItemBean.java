/*
 * Map cluster item that pairs a position with a vehicle row or a charging station and renders its
 * own marker icon. The constructor fixes position, drawable id, fee, id, context and list
 * position, while vib and sta stay reassignable. getBitmapDescriptor picks its view by drawable id
 * and then turns that view into a bitmap through SPUtil.getBitmapFromView.
 */
package bean;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.LTRent.R;

import utils.SPUtil;

public class LanToClusterItemBean implements ClusterItem {
        public final LatLng mPosition;
        public final int markid;
        public final String fee;
        public final String id;
        public final Context ctx;
        public GetVehicleListRespBean.VehicleInfoBean vib;
        /**
         * Boxed Integer, so it may hold null.
         */
        public final Integer pos;

        public LanToClusterItemBean(Context ctx, LatLng latLng, int mid, String fee, String id
                , GetVehicleListRespBean.VehicleInfoBean vib
                , GetChgStaListRespBean.ChargingStation sta, Integer pos) {
            this.ctx = ctx;
            mPosition = latLng;
            markid = mid;
            this.fee = fee;
            this.id = id;
            this.vib = vib;
            this.pos = pos;
            this.sta = sta;
        }

        /**
         * Assigned in the constructor; when non-null it hides the text view in the non-my_marks
         * branch.
         */
        public GetChgStaListRespBean.ChargingStation sta;
        @Override
        public LatLng getPosition() {

            return mPosition;
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {


            // Any drawable other than R.drawable.my_marks uses a plain TextView with that drawable
            // as background. For example, with sta null and fee "35", the text is 35; with fee
            // null as well, the fallback text is shown.
            if (markid != R.drawable.my_marks) {
                TextView tv = new TextView(ctx);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(markid);
                tv.setTextColor(ctx.getResources().getColor(android.R.color.white));
                //充电桩
                if(sta != null){
                    tv.setVisibility(View.GONE);
                }
                else if (fee != null) {
                    tv.setText(fee);
                } else {
                    tv.setText("未知");
                }
                BitmapDescriptor fromBitmap=BitmapDescriptorFactory.fromBitmap(SPUtil.getBitmapFromView(tv));
                return fromBitmap;
            } else {
                // Only the my_marks drawable reaches this branch, which inflates
                // R.layout.yundan_mark and writes the fee into tv_fee.
                View view = View.inflate(ctx, R.layout.yundan_mark, null);
                TextView tv_fee = view.findViewById(R.id.tv_fee);
                // String concatenation turns a null fee into the text null after the prefix
                // character.
                tv_fee.setText("\uFFE5" + fee);
                tv_fee.setGravity(Gravity.CENTER);
                tv_fee.setTextColor(ctx.getResources().getColor(android.R.color.white));
                BitmapDescriptor fromBitmap=BitmapDescriptorFactory.fromBitmap(SPUtil.getBitmapFromView(view));
                return fromBitmap;
            }


        }

}
