/*
 * Runs a scan loop: onResume starts a decode thread and opens the back camera once the preview
 * surface exists, and each one-shot preview callback hands one frame to that thread. The result or
 * failure is posted back to the main thread, where success returns the text and failure asks for
 * the next frame, so one frame is decoded at a time. onPause releases the camera, quits the thread
 * and drops pending main-thread posts; onResume sets it all up again.
 */
package qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorex.LTRent.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;

import qrcode.decode.DecodeImageCallback;
import qrcode.utils.ScreenUtils;

/**
 * 扫一扫: shows the back camera and decodes its preview frames, one at a time on a decode
 * thread, until one holds a QR code; returns its text as "scan_result" with RESULT_OK.
 */
public class QrCodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback,
		DecodeImageCallback {
	/** decodeFail type: the frame holds no readable QR code. */
	public static final int DECODE_NOT_FOUND = 0;

	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.sv_preview)
	SurfaceView sv_preview;
	@ViewInject(R.id.v_scan_box)
	View v_scan_box;

	private Camera camera;
	private Camera.Size previewSize;
	/**
	 * Kept across pause: when the surface still exists on resume, surfaceCreated will not come
	 * again, so onResume opens the camera directly.
	 */
	private boolean hasSurface;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final Handler mainHandler = new Handler();
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		ViewUtils.inject(this);
		iv_left.setImageResource(R.drawable.back);
		tv_center.setText("扫一扫");
		ViewGroup.LayoutParams lp = v_scan_box.getLayoutParams();
		// A square three fifths of the screen width; the decode reads the whole frame, not only
		// this box.
		lp.width = lp.height = ScreenUtils.getScreenWidth() * 3 / 5;
		v_scan_box.setLayoutParams(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		SurfaceHolder holder = sv_preview.getHolder();
		if (hasSurface) {
			openCamera(holder);
		} else {
			// The preview needs a surface, so opening the camera waits for surfaceCreated.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		decodeThread.quit();
		// Drops queued result or failure posts, so none finishes the activity or re-arms a
		// released camera after pause.
		mainHandler.removeCallbacksAndMessages(null);
		if (!hasSurface) {
			sv_preview.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@OnClick(R.id.iv_left)
	void back(View v) {
		finish();
	}

	private void openCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Turns only the on-screen preview to portrait; the frames passed to onPreviewFrame
			// keep the sensor's orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			previewSize = camera.getParameters().getPreviewSize();
			camera.startPreview();
			// A single frame; the next is requested only after this one fails to decode.
			camera.setOneShotPreviewCallback(this);
		} catch (IOException | RuntimeException e) {
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/** A preview frame (NV21: its first width*height bytes are the luminance) goes to the decode thread. */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// Size read from the camera parameters at open, so the luminance source matches the
		// frame's layout.
		final int width = previewSize.width;
		final int height = previewSize.height;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
							width, height, false);
					final Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							decodeSucceed(result);
						}
					});
				} catch (final ReaderException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							decodeFail(DECODE_NOT_FOUND, String.valueOf(e));
						}
					});
				}
			}
		});
	}

	@Override
	public void decodeSucceed(Result result) {
		Intent intent = new Intent();
		intent.putExtra("scan_result", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	/** Nothing readable in that frame: ask the camera for the next one. */
	@Override
	public void decodeFail(int type, String reason) {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}
}
