/*
 * Hosts two swipeable pages, a DriverFragment at index 0 and a ChargingFragment at index 1,
 * switched either by swiping or by a pair of radio buttons. The radio group listener moves the
 * pager, and the pager listener checks the matching button, so the two stay in step whichever one
 * the user touches. Both paths end in startAnimation, which slides a bottom indicator by its own
 * width to mark the selected tab. Views are bound by xUtils injection in onCreate, which must run
 * before initView and initViewPager use them.
 */
package com.elnorex.LTRent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnorex.LTRent.ChargingFragment;
import com.elnorex.LTRent.DriverFragment;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CollectActivity extends FragmentActivity {
    @ViewInject(R.id.tv_center)
        TextView center;
    @ViewInject(R.id.iv_left)
        ImageView iv;
    @ViewInject(R.id.group)
    RadioGroup group;

    @ViewInject(R.id.btnQ)
    RadioButton btnQu;
    @ViewInject(R.id.btnG)
    RadioButton btnGui;

    @ViewInject(R.id.viewPager)
    ViewPager vPager;
    @ViewInject(R.id.ll_bottom_indicator)
    LinearLayout ll_bottom_indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        ViewUtils.inject(this);
        initView();
        initViewPager();
    }

    /**
     * 初始化View
     */
    private void initView() {
        center.setText("我的收藏");
        iv.setImageResource(R.drawable.back);

        // Only checks on btnQ and btnG act; any other id in the group falls through to the default
        // branch.
        group.setOnCheckedChangeListener(new myCheckChangeListener());
    }

    @OnClick(R.id.iv_left)
    void back(View v){
        finish();
    }

    /**
     * 初始化 ViewPager
     */
    private void initViewPager() {
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        vPager.setAdapter(mSectionsPagerAdapter);
        vPager.setOnPageChangeListener(new CollectActivity.myOnPageChangeListener());
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 1:
                    fragment = new ChargingFragment();
                    break;
                case 0:
                default:
                    fragment = new DriverFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must agree with the positions getItem handles; with a count of 2 the pager never
            // requests index 2 or above.
            return 2;
        }

    }

    /**
     * RadioGroup 选中事件监听器
     */
    private class myCheckChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button to a page index: btnQ to 0, btnG to 1.
            switch (checkedId) {
                case R.id.btnQ:
                    pageSwitching(0);// 行车
                    break;
                case R.id.btnG:
                    pageSwitching(1);// 计费
                    break;
                default:
                    break;
            }
        }

        /**
         * 根据ID切换主ViewPaggerPager显示的条目
         *
         * @param page
         *            0:行车 1:计费
         */
        private void pageSwitching(int page) {
            // Only 0 and 1 move the pager, while startAnimation is still called for any value and
            // does nothing for others.
            switch (page) {
                case 0:
                    vPager.setCurrentItem(0);
                    break;
                case 1:
                    vPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
            startAnimation(page);
        }
    }
    /**
     * ViewPager滑动事件监听器
     */
    private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * 页面选中时调用
         *
         * @param position
         *            当前选择的Fragment索引
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                // Checks the button for the new page and unchecks the other one, so a swipe also
                // updates the radio group's selection.
                case 0:
                    btnQu.setTextColor(Color.parseColor("#ffffff"));
                    btnGui.setTextColor(Color.parseColor("#ffffff"));
                    btnQu.setChecked(true);
                    btnGui.setChecked(false);
                    break;
                case 1:
                    btnQu.setTextColor(Color.parseColor("#ffffff"));
                    btnGui.setTextColor(Color.parseColor("#ffffff"));
                    btnQu.setChecked(false);
                    btnGui.setChecked(true);
                    break;
                default:
                    break;
            }
            // 滚动标题下面的底部指示器
            startAnimation(position);
        }
        /**
         * 滚动事件
         *
         * @param currentPage
         *            当前Fragment
         * @param currentPageOffset
         *            当前页面偏移的百分比
         * @param currentPositionOffsetPixels
         *            当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int currentPage, float currentPageOffset, int currentPositionOffsetPixels) {

        }
        /**
         * 滑动状态改变
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
    /**
     * 切换标题时开启动画
     * @param index 选项卡索引
     */
    private void startAnimation(int index) {
        // The indicator's width is the slide distance, and offsets are relative to its laid-out
        // position. For a width of 540 px, index 1 slides it from 0 to 540 and index 0 slides it
        // from 540 back to 0, each over 200 ms.
        int currentID = ll_bottom_indicator.getWidth();
        TranslateAnimation animation = null;
        switch (index) {
            case 0:
                animation = new TranslateAnimation(currentID, 0, 0, 0);
                break;
            case 1:
                animation = new TranslateAnimation(0, currentID, 0, 0);
                break;
        }
        // Indices other than 0 and 1 leave animation null, so no animation runs.
        if(animation!=null) {
            animation.setDuration(200);
            // Fill-after keeps the indicator at the animation's end offset instead of snapping
            // back to its layout position.
            animation.setFillAfter(true);
            ll_bottom_indicator.startAnimation(animation);// LinearLayout 开始动画
        }
    }
}
