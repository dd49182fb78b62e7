/*
 * Lists the device's images from MediaStore in a grid, newest first, and lets each tap toggle a
 * photo in a pick list that keeps tap order. A tap updates both the count on the right-hand button
 * and the check marks, which the adapter redraws from the pick list. The done button hands the
 * picks back as a parcelable list; the back button finishes with no result set.
 */
package photo.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnorex.LTRent.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册: the device's images (MediaStore), newest first; tapping one picks or unpicks it. "完成"
 * returns the picked ones, in the order picked, as "fileNames" (ArrayList of Item) with RESULT_OK.
 */
public class PhotoAlbumActivity extends Activity {
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.gv_photo)
	GridView gv_photo;

	private ArrayList<Item> photos = new ArrayList<Item>();
	/**
	 * Holds the very instances stored in photos, which the toggle and the check marks rely on,
	 * since Item lookups match by identity.
	 */
	private ArrayList<Item> selected = new ArrayList<Item>();
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		ViewUtils.inject(this);
		iv_left.setImageResource(R.drawable.back);
		tv_center.setText("相册");
		loadPhotos();
		adapter = new AlbumAdapter();
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Item item = photos.get(position);
				// remove returns false when the photo was not picked, so one tap adds it and a
				// second tap on the same photo drops it again.
				if (!selected.remove(item)) {
					selected.add(item);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		showCount();
	}

	private void loadPhotos() {
		// Asks only for id and file path, sorted by DATE_ADDED descending; column 0 is the id and
		// column 1 the path, as the reads below expect.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves photos empty, so the grid shows nothing.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				Item item = new Item();
				item.setPhotoID(cursor.getLong(0));
				item.setPhotoPath(cursor.getString(1));
				photos.add(item);
			}
		} finally {
			cursor.close();
		}
	}

	private void showCount() {
		// A bare label with no picks, the count in brackets otherwise: three picks show 完成(3).
		tv_right.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + ")");
	}

	@OnClick(R.id.tv_right)
	void done(View v) {
		Intent intent = new Intent();
		// An empty list is still returned with RESULT_OK when nothing was picked.
		intent.putParcelableArrayListExtra("fileNames", selected);
		setResult(RESULT_OK, intent);
		finish();
	}

	@OnClick(R.id.iv_left)
	void back(View v) {
		finish();
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return photos.get(position).getPhotoID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PhotoAlbumActivity.this, R.layout.item_photo_album, null);
			}
			// A recycled cell gets its image and check state set again each time, so no mark from
			// the photo it showed before stays.
			Item item = photos.get(position);
			Glide.with(PhotoAlbumActivity.this).load(new File(item.getPhotoPath())).centerCrop()
					.into((ImageView) convertView.findViewById(R.id.iv_photo));
			((CheckBox) convertView.findViewById(R.id.cb_photo)).setChecked(selected.contains(item));
			return convertView;
		}
	}
}
