/*
 * Scans codes with the camera. onResume opens the camera, and the preview starts once both the
 * camera and the SurfaceView's surface exist, from onResume or from surfaceCreated, whichever
 * comes last. Each preview frame goes to a new thread that decodes it with ZXing, and the decoding
 * flag lets only one frame through at a time. The outcome is handled back on the UI thread.
 * onPause detaches the frame callback and releases the camera.
 */
package com.PelteRa.GpsCar.Activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

/**
 * Barcode/QR scanner for a device's IMEI or SN. On a read it returns RESULT_OK with the text in
 * the "ScanString" extra and finishes. If the camera cannot be opened it shows Scan_Filure and
 * finishes with no result.
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set between surfaceCreated and surfaceDestroyed; onResume starts the preview only while it
	 * is true.
	 */
	private boolean hasSurface = false;
	/**
	 * Frame size in the sensor's landscape orientation, read in startPreview and used to read each
	 * frame's luminance plane.
	 */
	private int previewWidth, previewHeight;
	/**
	 * Used only on a decoding thread, one frame at a time, and reset after every frame.
	 */
	private MultiFormatReader multiFormatReader = new MultiFormatReader();
	/** True while a frame is being decoded; frames that arrive meanwhile are skipped. */
	private volatile boolean decoding = false;
	private TextView TitleText;
	private ImageView BackBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scan_view);
		TitleText = (TextView) findViewById(R.id.main_title_textview_center);
		TitleText.setVisibility(View.VISIBLE);
		TitleText.setText(getResources().getString(R.string.Scan_Title));
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setImageResource(R.drawable.back_btn_selector);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open() returns null when there is no back-facing camera and throws when the
			// camera cannot be opened, so both cases end in the failure path below.
			camera = Camera.open();
		} catch (Exception e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, getResources().getString(R.string.Scan_Filure),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (hasSurface) {
			// After a pause the surface may still exist, so surfaceCreated does not come again and
			// the preview must start here.
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// Removed before release so no further frames reach onPreviewFrame; a decode already
			// running still finishes and posts its outcome.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null
					&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				// Set only when the mode is listed, because setParameters rejects values the
				// camera does not support.
				camera.setParameters(parameters);
			}
			// Read after setParameters so the size matches the parameters now in force.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// The screen is portrait; the camera sensor is landscape.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.Scan_Filure),
					Toast.LENGTH_SHORT).show();
			// finish() leads through onPause, which releases the camera opened in onResume.
			finish();
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		// Skips frames while a decode is in flight, so multiFormatReader never runs on two threads
		// at once.
		if (decoding || data == null) {
			return;
		}
		decoding = true;
		// Copied here so the thread decodes with the size this frame was taken at.
		final int width = previewWidth, height = previewHeight;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A result is set only if the user has not already left; on success
						// decoding stays true, so no more frames are decoded while the activity
						// closes.
						if (text != null && !isFinishing()) {
							setResult(RESULT_OK, new Intent().putExtra("ScanString", text));
							finish();
						} else {
							// Cleared on the UI thread, which lets the next frame start a decode.
							decoding = false;
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Decodes one NV21 frame (its luminance plane comes first), turned 90 degrees clockwise as the
	 * portrait screen shows it, so a barcode held level on the screen lies along the decoder's rows;
	 * null when nothing is found.
	 */
	private String decode(byte[] data, int width, int height) {
		byte[] shown = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// setDisplayOrientation turns only the screen image, not the frame data, so the
				// turn is done here. Pixel (x, y) goes to row x, column height-1-y of an image
				// height pixels wide. With width 4 and height 2, pixel (1, 0) lands at 1*2+1 = 3,
				// which is row 1, column 1.
				shown[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		try {
			// Width and height are swapped because the image was turned.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(shown, height, width,
					0, 0, height, width, false);
			Result result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} finally {
			// Reset in finally so a failed frame leaves no state behind for the next one.
			multiFormatReader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
