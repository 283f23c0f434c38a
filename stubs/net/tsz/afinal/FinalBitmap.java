// Stand-in for afinal's FinalBitmap: shows the loading image, fetches the URL off the main thread, decodes it and
// shows it, or the fail image on any failure. No cache.
package net.tsz.afinal;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class FinalBitmap {
	private static final int TIMEOUT_MS = 15000;

	private static final ExecutorService loader = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalBitmap");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** The URL each view was last asked to show; touched on the main thread only. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private int loadfailImage;

	public static FinalBitmap create(Context context) {
		// The context is ignored and every call gives a new instance, unlike afinal, which keeps
		// one shared instance; images configured on one instance do not carry to another.
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	/**
	 * Shows the image at url in the view. A view asked for another URL meanwhile, as a recycled
	 * list row is, keeps the newer one.
	 */
	public void display(final ImageView view, final String url) {
		wanted.put(view, url);
		show(view, loadingImage);
		if (url == null || url.length() == 0) {
			show(view, loadfailImage);
			return;
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(wanted.get(view))) {
							return;
						}
						wanted.remove(view);
						if (bitmap == null) {
							show(view, loadfailImage);
						} else {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The decoded image, or null when the fetch or the decoding fails. */
	private static Bitmap fetch(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (connection.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void show(ImageView view, int resId) {
		if (resId != 0) {
			view.setImageResource(resId);
		}
	}
}
