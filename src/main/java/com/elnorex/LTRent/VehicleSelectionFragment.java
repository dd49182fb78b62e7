/*
 * Shows the vehicle types fetched from the server as pager pages with a tab indicator, plus a
 * details panel (load, size, dimensions, count and prices) for the current page. setSingle drives
 * setup in order: it stores the flags, binds views, builds the adapter around the shared
 * mDatalistEntity list, then sends the request. The response arrives off the UI thread and is
 * handed to setResult, which refills that same list, refreshes the pages, wires the click handlers
 * and shows page 0. The arrows, tabs and swipes all write currentPosition and call setData.
 * Selection and count changes go to the hosting activity through FragmentInteraction.
 */
package com.elnorex.LTRent;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.CartypMode;
import bean.ZuChePictureItemBean;

import com.shizhefei.fragment.LazyFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.OkHttpUtil;
import utils.SPUtil;

/**
 * 车型主页面
 */
public class VehicleSelectionFragment extends LazyFragment {
    private Indicator indicator;
    private ViewPager viewPager;
    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;
    private MyAdapter myAdapter;
    private VehicleSelectionItemFragment mainFragment;
    /**
     * The adapter keeps this same list object, so clearing and refilling it in setResult changes
     * the pages without building a new adapter.
     */
    List<CartypMode.DatalistEntity> mDatalistEntity = new ArrayList<>();
    private List<ZuChePictureItemBean> listItems = new ArrayList<>();
    /**
     * The host activity, cast in onAttach and released in onDetach; it receives the whole list
     * after each change.
     */
    private FragmentInteraction listterner;
    private CartypMode.DatalistEntity carmode = null;
    /**
     * Index of the type shown in the details panel; the arrows, the indicator and the pager
     * listener all write it.
     */
    private int currentPosition = 0;
    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private LinearLayout ll_num;
    private TextView tv_btndec;
    private TextView tv_btninc;
    private TextView tv_rentnum;
    private boolean isSingle;
    private boolean isEdit;
    /**
     * Chooses the price lines in setData: "bill", "rent", or any other value hides the price area.
     * It must not be null, since setData calls equals on it.
     */
    private String mode = "";
    private TextView tv_zaizhong;
    private TextView tv_zaihe;
    private TextView tv_zairen;
    private TextView tv_jiazhao;
    private TextView tv_start_price;
    private TextView tv_out_price;
    private ImageView iv_bill;
    private LinearLayout ll_price;

    public boolean isSingle() {
        return isSingle;
    }

    private boolean isEdit() {
        return isEdit;
    }

    /**
     * 设置单选/多选
     * @param isSingle
     * @param isEdit
     * @param mode
     */
    public void setSingle(boolean isSingle,boolean isEdit,String mode) {
        // The flags are stored before initView and before the pages are built, because initView
        // reads isSingle and getFragmentForPage passes both flags on. The views are looked up
        // here, so the content view set in onCreateViewLazy must already exist.
        this.isSingle = isSingle;
        this.isEdit = isEdit;
        this.mode = mode;
        initView();
        init();
        load();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Only the layout is set here; views are bound later, when setSingle runs.
        setContentView(R.layout.fragment_vehicle_selection);
    }

    /**
     * 初始化view
     */
    public void initView(){
        ll_left = (LinearLayout)findViewById(R.id.ll_left);
        ll_right = (LinearLayout)findViewById(R.id.ll_right);
        ll_num = (LinearLayout)findViewById(R.id.ll_num);
        tv_zaizhong = (TextView)findViewById(R.id.tv_zaizhong);
        tv_zaihe = (TextView)findViewById(R.id.tv_zaihe);
        tv_zairen = (TextView)findViewById(R.id.tv_zairen);
        tv_jiazhao = (TextView)findViewById(R.id.tv_jiazhao);
        tv_btndec = (TextView)findViewById(R.id.tv_btndec);
        tv_rentnum = (TextView)findViewById(R.id.tv_rentnum);
        tv_btninc = (TextView)findViewById(R.id.tv_btninc);
        tv_start_price = (TextView)findViewById(R.id.tv_start_price);
        tv_out_price = (TextView)findViewById(R.id.tv_out_price);
        iv_bill = (ImageView)findViewById(R.id.iv_bill);
        ll_price = (LinearLayout)findViewById(R.id.ll_price);
        // In single-select mode the rent count row is hidden.
        if(isSingle){
            ll_num.setVisibility(View.GONE);
        }else{
            ll_num.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置事件
     */
    public void initEvent(){
        // There is no range check here. setData disables and hides the left arrow on the first
        // page and the right arrow on the last, so these steps stay in range. The indicator and
        // the pager are both moved so that they stay in step.
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		currentPosition --;
                setData(currentPosition);
                indicator.setCurrentItem(currentPosition);
                viewPager.setCurrentItem(currentPosition);
            }
        });
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition ++;
                setData(currentPosition);
                indicator.setCurrentItem(currentPosition);
                viewPager.setCurrentItem(currentPosition);
            }
        });
        tv_btndec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 1 through this button. The new value is written into
                // the shared entity before the full list is sent to the host.
                int num = mDatalistEntity.get(currentPosition).getSum();
                if(num > 1) {
                    num = num - 1;
                }
                mDatalistEntity.get(currentPosition).setSum(num);
                tv_rentnum.setText(num + "");
                listterner.process(mDatalistEntity);
            }
        });
        tv_btninc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increments have no upper bound.
                int num = mDatalistEntity.get(currentPosition).getSum();
                num = num + 1;
                mDatalistEntity.get(currentPosition).setSum(num);
                tv_rentnum.setText(num + "");
                listterner.process(mDatalistEntity);
            }
        });
    }
    /**
     * 初始化fragment
     */
    public void init() {
        Resources res = getResources();
        myAdapter = new MyAdapter(getChildFragmentManager(), mDatalistEntity);
        viewPager = (ViewPager)findViewById(R.id.fragment_tabmain_viewPager);
        indicator = (Indicator)findViewById(R.id.fragment_tabmain_indicator);
        // A red bar, 5 units thick, marks the selected tab.
        indicator.setScrollBar(new ColorBar(getApplicationContext(), 0xffff0000, 5));
        float unSelectSize = 14;
        // Selected and unselected tabs use the same size, 14, so only the text colour changes on
        // selection.
        float selectSize = unSelectSize;
        int selectColor = res.getColor(R.color.red);
        int unSelectColor = res.getColor(R.color.light_grey1);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        // Links the indicator and the pager, so that moving one moves the other.
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        indicatorViewPager.setAdapter(myAdapter);

        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener(){
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
            	// A tab tap updates the shared index and the details, then turns the pager to the
            	// same page.
            	currentPosition = select;
            	setData(select);
                viewPager.setCurrentItem(select);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, final float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe, or a setCurrentItem call from an arrow, lands here and refreshes the
                // details for the new page.
                currentPosition = position;
                setData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setData(int position)
    {
        // Indexes the list directly, so position must lie within 0 to size-1 and the list must not
        // be empty.
        tv_zaizhong.setText(mDatalistEntity.get(position).getDeadweight());
        tv_zaihe.setText(mDatalistEntity.get(position).getVolume());
        tv_zairen.setText(mDatalistEntity.get(position).getSeat());
        // The dimensions are joined with "*". For example, length 4.2, width 1.8 and height 1.9
        // show as "4.2*1.8*1.9".
        tv_jiazhao.setText(mDatalistEntity.get(position).getLength() + "*" + mDatalistEntity.get(position).getWidth() + "*" + mDatalistEntity.get(position).getHeight());
        tv_rentnum.setText(mDatalistEntity.get(position).getSum() + "");
        if(mode.equals("bill")){
            iv_bill.setImageResource(R.drawable.ic_group);
            // Starting fee per starting distance. For example, start_price 30 with start_mileage 5
            // reads "¥30元/5公里".
            tv_start_price.setText("¥" + mDatalistEntity.get(position).start_price + "元/" + mDatalistEntity.get(position).start_mileage + "公里");
            tv_out_price.setText("超里程：¥" + mDatalistEntity.get(position).out_mileage_price + "元/公里");
        }else if(mode.equals("rent")) {
            iv_bill.setImageResource(R.drawable.ic_group_rent);
            tv_start_price.setText("¥" + mDatalistEntity.get(position).rent_start_price + "元/" + mDatalistEntity.get(position).start_minute + "分钟");
            // Rent mode shows two overage rates, one per minute and one per kilometre, on the same
            // line.
            tv_out_price.setText("超时：¥" + mDatalistEntity.get(position).out_time_price + "元/分钟  ¥" + mDatalistEntity.get(position).out_distance_price + "元/公里");
        }else{
            // 隐藏计价信息
            ll_price.setVisibility(View.INVISIBLE);
        }

        // Arrow states: with one type both arrows are hidden, the first page hides only the left
        // arrow, and the last page hides only the right. For example, with 3 types, position 2
        // shows only the left arrow.
        if(mDatalistEntity.size() == 1){
            ll_left.setVisibility(View.INVISIBLE);
            ll_left.setEnabled(false);
            ll_right.setVisibility(View.INVISIBLE);
            ll_right.setEnabled(false);
        }
        else if(position == 0){
            ll_left.setVisibility(View.INVISIBLE);
            ll_left.setEnabled(false);

            ll_right.setVisibility(View.VISIBLE);
            ll_right.setEnabled(true);
        }
        else if(position == mDatalistEntity.size() - 1){
            ll_left.setVisibility(View.VISIBLE);
            ll_left.setEnabled(true);

            ll_right.setVisibility(View.INVISIBLE);
            ll_right.setEnabled(false);
        }else {
            ll_left.setVisibility(View.VISIBLE);
            ll_left.setEnabled(true);

            ll_right.setVisibility(View.VISIBLE);
            ll_right.setEnabled(true);
        }
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
		/**
		 * The constructor replaces this empty list with the fragment's shared list.
		 */
		List<CartypMode.DatalistEntity> mDatalistEntity = new ArrayList<>();
        public MyAdapter(FragmentManager fragmentManager ,List<CartypMode.DatalistEntity> mDatalistEntity) {
            super(fragmentManager);
            this.mDatalistEntity = mDatalistEntity;
        }

        @Override
        public int getCount() {
            // The count follows the shared list, so it is 0 until the first successful load.
            return mDatalistEntity.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
        	// Reuses the recycled tab view when one is given. The cast below requires the root of
        	// the tab_top layout to be a TextView.
        	if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            // 替换名称
            textView.setText(mDatalistEntity.get(position).getType_name());
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
        	// A new page fragment is created on each call. Its arguments carry the attachment id
        	// for its image, its selected flag, the two mode flags and its position, which it
        	// reports back on a tap.
        	VehicleSelectionItemFragment mainFragment = new VehicleSelectionItemFragment();
            // 替换id
        	Bundle bundle = new Bundle();
            bundle.putString(VehicleSelectionItemFragment.INTENT_STRING_DATE, mDatalistEntity.get(position).getAttachment_id());
            bundle.putBoolean(VehicleSelectionItemFragment.INTENT_BOOLON_SE, mDatalistEntity.get(position).getSel());
            bundle.putBoolean(VehicleSelectionItemFragment.INTENT_BOOLON_SINGLE, isSingle());
            bundle.putBoolean(VehicleSelectionItemFragment.INTENT_BOOLON_EDIT, isEdit());
            bundle.putInt(VehicleSelectionItemFragment.INTENT_INT_POSITION, position);
            mainFragment.setArguments(bundle);
            mainFragment.setOnListener(new VehicleSelectionItemFragment.FragmentInteraction() {
                @Override
                public void process(int position, boolean isCheck) {
                    // Single-select: all flags are cleared, then only the tapped type is marked.
                    // The adapter is then notified, and because getItemPosition returns
                    // POSITION_NONE, the pages are rebuilt so every checkbox shows the new flags.
                    // Multi-select only updates the tapped entity.
                    if(isSingle())
                    {
                        for(int i =0 ;i < mDatalistEntity.size() ; i ++)
                        {
                            mDatalistEntity.get(i).setSel(false);
                        }
                        mDatalistEntity.get(position).setSel(true);
                        indicatorViewPager.getAdapter().notifyDataSetChanged();
                    }else {
                        mDatalistEntity.get(position).setSel(isCheck);
                    }
                    listterner.process(mDatalistEntity);
                }
            });
            return mainFragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every page as stale on notifyDataSetChanged, so pages are
            // recreated from the current list after a reload or a single-select change.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentInteraction; if it does not, attaching fails with
        // IllegalArgumentException.
        if (!(context instanceof FragmentInteraction)) {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
        listterner = (FragmentInteraction) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listterner = null;
    }
    private void load() {
        //token未失效
        String url = "";
        // With a valid token, the stored access_token is appended as a query parameter. Otherwise
        // the URL comes from OkHttpUtil.getRequestUrl.
        if (SPUtil.TokenValid(getActivity())) {
            //拼接url
            String ip = getString(R.string.IP) + getString(R.string.vehicle_type_list);
            url = ip + "?access_token=" + SPUtil.getString(getActivity(), "access_token");
        }
        //token失效
        else {
            //拼接url
            String ip = getString(R.string.IP) + getString(R.string.vehicle_type_list);
            url = OkHttpUtil.getInstance().getRequestUrl(ip);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("","");
        OkHttpUtil.getInstance().addRequest(url, 1, params, new OkHttpUtil.HttpCallBack<CartypMode>() {
            @Override
            public void onSuccss(final CartypMode mode) {
                // The fragment may be detached by the time the response arrives. The activity is
                // checked before posting, and checked again on the UI thread, because detachment
                // can happen in between.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            setResult(mode);
                        }
                    }
                });

            }

            // Failures are ignored, and the list keeps whatever it held before.
            @Override
            public void onFailure(String method) {
            }
        });
    }

    public void setResult(CartypMode listInfo) {
        int errCode = listInfo.getError_code();
        if (errCode == 200) {
            // The list is refilled in place because the adapter holds the same reference.
            mDatalistEntity.clear();
            mDatalistEntity.addAll(listInfo.getType_list());
            indicatorViewPager.getAdapter().notifyDataSetChanged();
            // Handlers are wired only after data exists, because they index the list. A repeat
            // load replaces the previous listeners.
            initEvent();
            currentPosition = 0;
            // setData indexes the list, so it is skipped when the server returns no types.
            if (!mDatalistEntity.isEmpty()) {
                setData(currentPosition);
            }
        }
        // Error code 600 shows the server's message as a toast, 301 starts login, and other codes
        // do nothing.
        if (errCode == 600) {
            SPUtil.showToast(getActivity(), listInfo.getError_message());
        }
        if (errCode == 301) {
            Login.login(getActivity());
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Implemented by the host activity. It receives the full type list, with the sel and sum
     * values from each change.
     */
    public interface FragmentInteraction {
        void process(List<CartypMode.DatalistEntity> carInfos);
    }
}
