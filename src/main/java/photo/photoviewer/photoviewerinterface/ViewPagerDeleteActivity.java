/*
 * Pages through photos full screen in one of two modes chosen from the intent. In local mode the
 * given list is copied and each entry is paired with its original index; a delete drops the shown
 * page from both lists and records that index. Leaving by the back arrow, the back key or deleting
 * the last photo sorts the recorded indexes and returns them. In online mode a single page loads
 * the image whose URL SPUtil gives for the id, the delete button is hidden and no result is set.
 */
package photo.photoviewer.photoviewerinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import photo.photo.Item;
import utils.Constant;
import utils.SPUtil;

/**
 * Photos full screen, one page each. Local mode ("files", ArrayList of Item, from "currentIndex"):
 * "删除" drops the shown photo; leaving returns RESULT_OK with "deleteIndexs", the indexes into
 * "files" of the dropped photos, ascending. Online mode ("IMAGE_VIEW_MODE" = VIEW_MODE_ONLINE):
 * the one server image "IMAGE_ID", nothing to delete.
 */
public class ViewPagerDeleteActivity extends Activity {
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.vp_photo)
	ViewPager vp_photo;

	private boolean online;
	private String imageId;
	/** Local mode: the photos still shown, and each one's index in "files". */
	private ArrayList<Item> files = new ArrayList<Item>();
	/**
	 * Stays aligned with files position for position, so a delete can recover where the shown
	 * photo stood originally.
	 */
	private ArrayList<Integer> indexs = new ArrayList<Integer>();
	private ArrayList<Integer> deleteIndexs = new ArrayList<Integer>();
	private int current;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager_delete);
		ViewUtils.inject(this);
		iv_left.setImageResource(R.drawable.back);
		Intent intent = getIntent();
		online = Constant.VIEW_MODE_ONLINE.equals(intent.getStringExtra(Constant.IMAGE_VIEW_MODE));
		if (online) {
			imageId = intent.getStringExtra("IMAGE_ID");
			tv_right.setVisibility(View.GONE);
		} else {
			// A missing extra leaves the list empty, which gives zero pages and a delete that does
			// nothing.
			ArrayList<Item> given = intent.getParcelableArrayListExtra("files");
			if (given != null) {
				files.addAll(given);
			}
			for (int i = 0; i < files.size(); i++) {
				indexs.add(i);
			}
			current = intent.getIntExtra("currentIndex", 0);
		}
		adapter = new PhotoAdapter();
		vp_photo.setAdapter(adapter);
		vp_photo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				current = position;
				showTitle();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vp_photo.setCurrentItem(current);
		showTitle();
	}

	private void showTitle() {
		tv_center.setText(online ? "" : (current + 1) + "/" + files.size());
	}

	@OnClick(R.id.tv_right)
	void delete(View v) {
		if (files.isEmpty()) {
			return;
		}
		files.remove(current);
		// indexs.remove(int) removes by position and returns the stored original index. From three
		// photos, deleting page 1 records 1 and leaves indexs [0, 2]; deleting page 1 again
		// records 2, so the result is [1, 2].
		deleteIndexs.add(indexs.remove(current));
		// Deleting the only remaining photo leaves at once with the result.
		if (files.isEmpty()) {
			back();
			return;
		}
		// Dropping the last page moves to the new last one; otherwise the next photo slides into
		// the same index.
		current = Math.min(current, files.size() - 1);
		adapter.notifyDataSetChanged();
		showTitle();
	}

	@OnClick(R.id.iv_left)
	void left(View v) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		if (!online) {
			// Sorted so the caller gets the indexes ascending whatever order the user deleted in.
			Collections.sort(deleteIndexs);
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("deleteIndexs", deleteIndexs);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return online ? 1 : files.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ViewPagerDeleteActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (online) {
				Glide.with(ViewPagerDeleteActivity.this).load(SPUtil.getImgurl(ViewPagerDeleteActivity.this, imageId))
						.into(image);
			} else {
				Glide.with(ViewPagerDeleteActivity.this).load(new File(files.get(position).getPhotoPath())).into(image);
			}
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/** After a delete every page is made again, as the pages after it have moved. */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
