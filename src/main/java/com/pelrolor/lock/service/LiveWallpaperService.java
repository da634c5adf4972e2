/*
 * Draws one bitmap from the app's assets as a live wallpaper, sliding it horizontally with the
 * launcher's page offset over a solid colour. The service works out screen size and density. The
 * engine loads the bitmap when it is built, and drawFrame redraws and then reposts itself every 20
 * ms while the shared visible flag is true. Surface destruction and visibility changes clear that
 * flag or remove the pending runnable, which stops the loop. recycleWallpaper frees the bitmap on
 * service destroy and before each reload.
 */
package com.pelrolor.lock.service;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

public class LiveWallpaperService extends WallpaperService implements
        SharedPreferences.OnSharedPreferenceChangeListener {

	public float density;
	private int screenWidth;
	private int screenHeight;
	private BitmapFactory.Options bitmapOptions;
	private AssetManager assets;
	private final Handler handler = new Handler();
	/**
	 * Shared by the service and the engine; drawFrame only schedules another frame while this is
	 * true.
	 */
	private boolean visible = true;
	private Bitmap wallpaper;
	
	public WallpaperService.Engine onCreateEngine() {
		return new WallpaperEngine();
	}
	
	public void onCreate() {
		super.onCreate();
		density = getResources().getDisplayMetrics().density;
		bitmapOptions = new BitmapFactory.Options();
		// ARGB_4444 stores two bytes per pixel, half of ARGB_8888, at the cost of colour depth.
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inInputShareable = true;
		density = getResources().getDisplayMetrics().density;
		DisplayMetrics dm = new DisplayMetrics();
		dm = getBaseContext().getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;
		screenHeight = h_screen;
		screenWidth = w_screen;
		// 判断屏幕尺寸
		double screenDiagonal = Math
				.sqrt((screenWidth * screenWidth) + (screenHeight * screenHeight))
				/ dm.densityDpi;
		// The pixel diagonal divided by dpi gives inches. Example: 1920x1200 at 240 dpi gives
		// about 2264 / 240 ≈ 9.4, so density is doubled for that screen.
		if (screenDiagonal > 9) {
			density *= 2;
		}
		assets = getAssets();
	}

	public void onDestroy() {
		super.onDestroy();
		recycleWallpaper();
		Log.d("LiveWallpaperService", "LiveWallpaperService...onDestroy");
	}

	class WallpaperEngine extends Engine {

		private final Paint bgPaint = new Paint();
		private final Paint bitmapPaint = new Paint();
		private float offsetX;
		private float scrollX;
		private Canvas canvas;
		private SurfaceHolder holder;
		
		WallpaperEngine() {
			super();
			bgPaint.setAntiAlias(true);
			bgPaint.setFilterBitmap(true);
			bgPaint.setDither(false);
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setDither(true);
			// Loading and the first draw run in the constructor; drawFrame copes with the surface
			// not being ready because it skips drawing when lockCanvas returns null.
			loadWallpaper();
			drawFrame();
		}
		
		public void onCreate(SurfaceHolder _surfaceHolder) {
			super.onCreate(_surfaceHolder);
			setTouchEventsEnabled(true);
		}

		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(drawRunnable);
			Log.d("LiveWallpaperService", "WallpaperEngine...onDestroy...");
		}

		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			Log.d("LiveWallpaperService", "WallpaperEngine...onOffsetsChanged...");
			this.offsetX = xOffset;
			// A page swipe while the flag is false sets it back to true and restarts the frame
			// loop.
			if (!visible) {
				visible = true;
				drawFrame();
			}
		}

		private final Runnable drawRunnable = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		

		public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// The surface size replaces the display size, so the scroll range in drawBackground
			// uses the real drawing width.
			screenHeight = height;
			screenWidth = width;
			Log.d("LiveWallpaperService", "WallpaperEngine...onSurfaceChanged...");
		}

		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			Log.d("LiveWallpaperService", "WallpaperEngine...onSurfaceCreated...");
		}

		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			Log.d("LiveWallpaperService", "WallpaperEngine...onSurfaceDestroyed...");
			visible = false;
			handler.removeCallbacks(drawRunnable);
		}

		public void onVisibilityChanged(boolean visible) {
			LiveWallpaperService.this.visible = visible;
			if (visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(drawRunnable);
			}
			Log.d("LiveWallpaperService", "WallpaperEngine...onVisibilityChanged...");
		}

		void drawBackground(Canvas c) {
			Log.d("LiveWallpaperService", "WallpaperEngine...drawAll...");
			// offsetX runs from 0 to 1 across the launcher pages. Example: a 1440-pixel bitmap on
			// a 1080-pixel surface at offset 0.5 gives scrollX = -0.5 × 360 = -180, which shifts
			// the bitmap 180 pixels left.
			scrollX = -offsetX
					* (wallpaper.getWidth() - screenWidth);
			// The whole canvas is filled first, so any area the bitmap does not cover shows this
			// fixed colour.
			c.drawColor(Color.parseColor("#F772A7"));
			c.drawBitmap(wallpaper, scrollX, 0, null);
		}

		void drawForeground(Canvas c) {
			
		}

		void drawFrame() {
			Log.d("LiveWallpaperService", "WallpaperEngine...drawFrame...");
			holder = getSurfaceHolder();
			canvas = null;
			try {
				// When lockCanvas returns null nothing is drawn, but the reposting below still
				// runs.
				canvas = holder.lockCanvas();
				if (canvas != null) {
					drawBackground(canvas);
					drawForeground(canvas);
				}
			} finally {
				try {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			// Removing before posting keeps at most one pending drawRunnable. Because of this,
			// calls from onVisibilityChanged and onOffsetsChanged do not start parallel loops.
			handler.removeCallbacks(drawRunnable);
			if (visible) {
				handler.postDelayed(drawRunnable, 20);
			}
		}
	}
	
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if (key.equals("settings_background")) {
			loadWallpaper();
		}
	}
	
	private void loadWallpaper() {
		try {
			recycleWallpaper();
			String demurl = "file:///android_asset/wallpaper/default_wallpaper_4.jpg";
			try (InputStream in = assets.open(demurl.substring(22))) {
				wallpaper = BitmapFactory.decodeStream(in);
			}
		} catch (IOException e) {
		} catch (OutOfMemoryError e) {
		}
	}
	
	private void recycleWallpaper() {
		// Recycling only once and then nulling the field makes repeated calls harmless.
		if (null != wallpaper && !wallpaper.isRecycled()) {
			wallpaper.recycle();
			wallpaper = null;
		}
	}
}
