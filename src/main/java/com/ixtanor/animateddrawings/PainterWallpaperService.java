/*
 * Runs a live wallpaper that replays a drawing saved as JSON. When an engine is created, the
 * service loads the animated brush templates from resource arrays. It then reads the saved
 * snapshot, from the application object if present and otherwise from shared preferences, and
 * rebuilds the background, the placed brushes and the list of recorded stroke events. The engine
 * replays those stroke events onto an offscreen stroke bitmap once after each load. On every frame
 * it composes background, strokes and brushes into a buffer and copies the buffer to the surface,
 * rotated in landscape. A handler repeats this about every 50 ms while the wallpaper is visible,
 * and a change to the saved preference key reloads the state and forces a new replay.
 */
package com.ixtanor.animateddrawings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixtanor.animateddrawings.domain.Brush;
import com.ixtanor.animateddrawings.domain.Frame;
import com.ixtanor.animateddrawings.tools.Tools;
import com.ixtanor.animateddrawings.undoredo.PaintType;
import com.ixtanor.animateddrawings.undoredo.SavedBrush;
import com.ixtanor.animateddrawings.undoredo.SavedChange;
import com.ixtanor.animateddrawings.undoredo.SavedPaint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PainterWallpaperService
        extends WallpaperService implements Const {

	/**
	 * Fill colour used only when there is no background bitmap; each successful reload sets it
	 * again.
	 */
	private Integer backgroundColor = DEFAULT_COLOR;
    private List<Brush> brushes = new ArrayList<Brush>();
    /**
     * Brush templates keyed by animation name, in the order of the names array; restored brushes
     * are built from these and never edited here.
     */
    Map<String, Brush> availableAnims = new LinkedHashMap<String, Brush>();
	/**
	 * Recorded stroke events in drawing order; redrawPaint replays them one by one.
	 */
	List<SavedPaint> savedPaints = new ArrayList<SavedPaint>();
	private Frame background = null;

    @Override
    public Engine onCreateEngine() {

        // load all the known brushes
        String[] brushNames = getResources().getStringArray(R.array.brusheNames);
        // The names array and the definitions array are matched by index; each definition entry is
        // itself a typed array of frame drawables.
        TypedArray arr = getResources().obtainTypedArray(R.array.brusheDefinition);
        for (int i = 0; i < brushNames.length; i++) {
            availableAnims.put(brushNames[i],
                    addBrush(arr.getResourceId(i, 0), brushNames[i]));
        }
        arr.recycle();

		// JSON held in memory by the application wins over the persisted copy, which is read only
		// when the application holds none.
		String json = ((WallpainterApplication) getApplication()).getJson();
		SharedPreferences state = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
		if(json == null){
			Log.i("wallpainter", "Json from preferences");
			json = state.getString("CURRENT_LIVE_WALLPAPER", null);
		} else {
			Log.i("wallpainter", "Json from application");
		}
        if (json != null) {
        	refreshLiveWallpaperFromJson(json);
        }
		Log.i("wallpainter", "Paints size: " + savedPaints.size());
        WallpaperPainterEngine engine = new WallpaperPainterEngine();
		// Lets a newly saved drawing reach the running wallpaper; onDestroy removes this listener.
		state.registerOnSharedPreferenceChangeListener(engine);
        return engine;
    }

	private void refreshLiveWallpaperFromJson(String json){
		// Both lists are replaced before parsing, so if parsing yields null, brushes and strokes
		// end up empty while background and colour keep their previous values.
		brushes = new ArrayList<Brush>();
		savedPaints = new ArrayList<SavedPaint>();
		Gson gson = new GsonBuilder().create();
		SavedChange savedChange = gson.fromJson(json, SavedChange.class);
		if (savedChange != null) {
			Log.d("wallpainter", "State read: " + savedChange.getTimestamp());
			background = null;
			if (savedChange.getBackgroundColor() != null) {
				backgroundColor = savedChange.getBackgroundColor();
			} else {
				// no colour saved: the default one, as in the painter
				backgroundColor = DEFAULT_COLOR;
			}
			// a later background source replaces an earlier one: drawable, file, asset
			if (savedChange.getBackgroundDrawable() != null) {
				// The resource must be a BitmapDrawable or the cast throws.
				Frame frame = new Frame(((BitmapDrawable) getResources()
						.getDrawable(savedChange.getBackgroundDrawable())).getBitmap(), 0);
				frame.drawableId = savedChange.getBackgroundDrawable();
				background = frame;
			}
			if (savedChange.getBackgroundFile() != null) {
				// The file is decoded at the width and height stored in the snapshot, as is the
				// asset below.
				Frame frame = new Frame(Tools.decodeSampledBitmapFromFile(savedChange.getBackgroundFile(),
						savedChange.getWidth(), savedChange.getHeight()), 0);
				frame.filePath = savedChange.getBackgroundFile();
				background = frame;
			}
			if (savedChange.getBackgroundFileAsset() != null) {
				Frame frame = new Frame(Tools.getBitmapFromAsset(this, savedChange.getBackgroundFileAsset(),
						savedChange.getWidth(), savedChange.getHeight()), 0);
				frame.assetPath = savedChange.getBackgroundFileAsset();
				background = frame;
			}
			if (savedChange.getBrushes() != null) {
				for (SavedBrush saved : savedChange.getBrushes()) {
					// Saved brushes whose animation name is missing or unknown are skipped.
					if (saved.selectedAnim != null && availableAnims.get(saved.selectedAnim) != null) {
						Brush brush = new Brush(availableAnims.get(saved.selectedAnim));
						brush.scale = saved.scale;
						brush.x = saved.x;
						brush.y = saved.y;
						brush.width = saved.width;
						brush.height = saved.height;
						// Frame index and elapsed time are restored so the animation resumes where
						// it was saved; init runs only after position, size and timing are set.
						brush.setCurrentFrame(saved.currentFrame);
						brush.setElapsedTime(saved.elapsedTime);
						brush.init();
						brushes.add(brush);
					}
				}
			}
			if (savedChange.getPaints() != null) {
				savedPaints.addAll(savedChange.getPaints());
			}
		}
	}

	/**
	 * Builds a brush template whose frames come, in order, from the drawables in the given typed
	 * array; each frame gets 200 as its second constructor argument, where background frames get
	 * 0.
	 */
	private Brush addBrush(int rid, String brushName) {
		Brush brush = new Brush();
		brush.selectedAnim = brushName;
		TypedArray arr = getResources().obtainTypedArray(rid);
		for (int i = 0; i < arr.length(); i++) {
			brush.frames.add(new Frame(((BitmapDrawable) arr
				.getDrawable(i)).getBitmap(), 200));
		}
		arr.recycle();
		return brush;
	}

	private class WallpaperPainterEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener, Const {
		private boolean mVisible;
		private int lastX;
		private int lastY;
		/**
		 * Holds the replayed strokes with a transparent base, so erased parts show the background
		 * beneath when composed.
		 */
		private Bitmap bitmap;
        /**
         * Composite of background, strokes and brushes, copied to the surface each frame.
         */
        private Bitmap bitmapBuffer;
		private Canvas canvas;
        private final Canvas buffer;
		private Paint paint;
		private Paint paintBlur;
		private Path path = null;
		private Paint bitmapPaint;
		/**
		 * Time of the previous drawFrame, used to tell brushes how many milliseconds passed.
		 */
		private long lastRefresh = System.currentTimeMillis();
		/**
		 * When true, the next frame that gets a canvas clears and replays all strokes; set again
		 * after each reload.
		 */
		private boolean firstTimeRun = true;
		int orientation = Configuration.ORIENTATION_PORTRAIT;

		private Handler mHandler = new Handler();

		/**
		 * Reschedules before drawing, so the loop continues even if this frame fails.
		 */
		private Runnable mIteration = new Runnable() {
            public void run() {
				iteration();
				drawFrame();
			}
        };


		private int screenWidth;
		private int screenHeight;
        private final Matrix matrix;
        private final Rect dst;
	

		
		private WallpaperPainterEngine() {
			super();
			

			// get the screen width/height
            DisplayMetrics metrics = new DisplayMetrics();
            // Bitmap sizes come from these construction-time metrics; onSurfaceChanged later
            // updates the size fields but does not reallocate the bitmaps.
            WindowManager wm = (WindowManager)getBaseContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
			this.screenHeight = metrics.heightPixels;
			this.screenWidth = metrics.widthPixels;

            bitmapPaint = new Paint();
			if(path == null)
				path = new Path();

			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setColor(0xFFFF0000);
			paint.setStyle(Paint.Style.STROKE);

			paintBlur = new Paint(Paint.ANTI_ALIAS_FLAG);
			paintBlur.set(paint);
			paintBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

			
			bitmap = Bitmap.createBitmap(screenWidth, screenHeight, 
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas();
			canvas.setBitmap(bitmap);

			orientation = getResources().getConfiguration().orientation;
			switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				bitmapBuffer = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.ARGB_8888);
				buffer = new Canvas(bitmapBuffer);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				// Landscape metrics are swapped to give a portrait-shaped buffer, e.g. metrics of
				// 1920x1080 give a 1080-wide, 1920-tall bitmap.
				bitmapBuffer = Bitmap.createBitmap(screenHeight, screenWidth,
						Bitmap.Config.ARGB_8888);
				buffer = new Canvas(bitmapBuffer);
				// the strokes take the buffer's portrait shape too
				bitmap = Bitmap.createBitmap(screenHeight, screenWidth,
						Bitmap.Config.ARGB_8888);
				canvas.setBitmap(bitmap);
				break;
			default:
				bitmapBuffer = Bitmap.createBitmap(screenWidth, screenHeight,
						Bitmap.Config.ARGB_8888);
				buffer = new Canvas(bitmapBuffer);
				break;
			}
			// rotates the buffer onto the surface in landscape
			matrix = new Matrix();
			// Rotating 90 degrees maps (x, y) to (-y, x); translating by the buffer height moves
			// it back on screen, so for a 1080x1920 buffer the corner (1080, 1920) lands at (0,
			// 1080).
			matrix.setRotate(90, 0, 0);
			matrix.postTranslate(buffer.getHeight(), 0);

            // Covers the whole buffer, so a background bitmap of any size is stretched to fill it.
            dst = new Rect(0, 0, buffer.getWidth(), buffer.getHeight());

            setOffsetNotificationsEnabled(true);
		}
		
		
		protected void drawFrame() {
			long currentTime = System.currentTimeMillis();
			long elapsedTime = currentTime - lastRefresh;
			lastRefresh = currentTime;
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				try {
					c = holder.lockCanvas();
					if (c != null) {

						// Painting the background first wipes the previous frame; strokes and then
						// brushes are layered on top.
						if (background != null && background.bitmap != null) {
							buffer.drawBitmap(background.bitmap, null, dst, bitmapPaint);
						} else {

							buffer.drawColor(backgroundColor);
						}
						if (firstTimeRun) {
							redrawPaint();
							firstTimeRun = false;
						}
						buffer.drawBitmap(bitmap, 0, 0, bitmapPaint);
						for (Brush b : brushes) {
							b.draw(buffer, elapsedTime, bitmapPaint);
						}
						switch(orientation) {
							case Configuration.ORIENTATION_PORTRAIT:
								c.drawBitmap(bitmapBuffer, 0, 0, bitmapPaint);
								break;
							case Configuration.ORIENTATION_LANDSCAPE:
								c.drawBitmap(bitmapBuffer, matrix, bitmapPaint);
								break;
						}
					}
				} finally {
					// Unlocking in finally posts the canvas even when drawing throws.
					if (c != null)
						holder.unlockCanvasAndPost(c);
				}
			} catch (Exception e) {
				// A failed frame is only logged; the already scheduled iteration still runs.
				Log.e("wallpainter", "Failed to draw something...", e);
			}
		}
		
	
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the draw loop and the preference listener registered in onCreateEngine.
			mHandler.removeCallbacks(mIteration);
			getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE)
					.unregisterOnSharedPreferenceChangeListener(this);

			Log.i("wallpainter", "onDestroy ");
		}
		
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			Log.i("wallpainter", "onVisibilityChanged preview " + isPreview());
			this.mVisible = visible;
			// Becoming visible restarts the loop and draws at once; hiding cancels the pending
			// callback.
			if (visible) {
				iteration();
				drawFrame();
			} else {
				mHandler.removeCallbacks(mIteration);
			}
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			Log.i("wallpainter", "onSharedPreferenceChanged " + key);
			// Only the saved wallpaper key triggers a reload; other keys such as the spacing
			// setting are ignored.
			if(key.equals("CURRENT_LIVE_WALLPAPER")){
				String json = sharedPreferences.getString("CURRENT_LIVE_WALLPAPER", null);
				if (json != null) {
					refreshLiveWallpaperFromJson(json);
					firstTimeRun = true;
				}
			}
		}

		/*
		services
		 */
		private void onTouchStart(float x, float y) {	
			path.reset();
			path.moveTo(x, y);
			// The cast applies to x before the integer division, so the coordinate is floored to a
			// grid cell index.
			lastX = (int) x / PIXEL_SIZE;
			lastY = (int) y / PIXEL_SIZE;
		}
		
		private void onTouchMove(float x, float y) {
			int curX = (int) x / PIXEL_SIZE;
			int curY = (int) y / PIXEL_SIZE;
			float dx = Math.abs(curX - lastX);
			float dy = Math.abs(curY - lastY);
			// Movement within the same cell adds nothing to the path.
			if (dx >= 1 || dy >= 1) {
				
				// Curves through the previous cell toward the midpoint of the two cells, e.g.
				// cells 2 then 4 give control 2 and end 3, both times PIXEL_SIZE.
				path.quadTo(lastX * PIXEL_SIZE, lastY * PIXEL_SIZE, 
						((lastX + curX) * PIXEL_SIZE) / 2, ((lastY + curY) * PIXEL_SIZE) / 2);
				lastX = curX;
				lastY = curY;
			}
		}
		
		private void onTouchEnd(PaintType paintType, boolean blur) {
			// Ends the stroke at the last cell reached, then draws it onto the stroke bitmap.
			path.lineTo(lastX * PIXEL_SIZE, lastY * PIXEL_SIZE);
			canvas.drawPath(path, paint);
			// The glow pass, drawn over the main stroke, is applied only to PAINT strokes with the
			// glow flag set.
			switch(paintType) {
			case PAINT:
				if(blur) {
					canvas.drawPath(path, paintBlur);
				}
				break;
			}
			path.reset();
		}
		
		
		/**
		 * Rebuilds the stroke bitmap from scratch by clearing it and feeding each recorded event
		 * through the same touch handlers used for live drawing.
		 */
		private void redrawPaint() {
			// clear the canvas with transparent color
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			for (SavedPaint p : savedPaints) {
				setPaint(p.stroke, p.color);
				// This runs after setPaint because setPaint resets the transfer mode; ERASER uses
				// CLEAR at full alpha so its strokes punch transparent holes.
				switch (p.paintType) {
				case ERASER:
					paint.setAlpha(255);
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.CLEAR));
					break;
				case PAINT:
					paint.setXfermode(null);
					break;
				}
				// Events whose position is none of these three strings are skipped.
				switch (p.position) {
				case "START":
					onTouchStart(p.x, p.y);
					break;
				case "MOVETO":
					onTouchMove(p.x, p.y);
					break;
				case "END":
					onTouchEnd(p.paintType, p.glow);
					break;
				}
			}
			path.close();
		}
		
		private void setPaint(float stroke, int color) {
			paint.setStrokeWidth(stroke);		
			// The glow is 1.3 times wider and 80% as bright, e.g. stroke 10 at value 1.0 gives a
			// glow of 13 at value 0.8.
			paintBlur.setStrokeWidth(stroke * 1.3F);

			paint.setColor(color);
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			hsv[2] *= 0.8F;
			paintBlur.setColor(Color.HSVToColor(hsv));

			paint.setXfermode(null);
		}


		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int screenWidth, int screenHeight) {
			Log.i("wallpainter", "onSurfaceChanged " + screenWidth);
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
			// Re-reads the orientation, which decides how the buffer reaches the surface.
			orientation = getResources().getConfiguration().orientation;
			iteration();
			drawFrame();
		}


		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mIteration);
		}
		
		/**
		 * This is a hook procedure called by the wallpaper service when a scroll
	     * operation has been performed.
		 *
		 * @param xOffset
		 *            scroll position within the current screen
		 * @param yOffset
		 *            scroll position within the current screen
		 * @param xOffsetStep
		 *            x offset delta to adjacent virtual screen
		 * @param yOffsetStep
		 *            y offset delta to adjacent virtual screen
		 * @param xPixelOffset
		 *            x position in absolute pixels within the virtual screen
		 * @param yPixelOffset
		 *            y position in absolute pixels within the virtual screen
		*/
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			Log.d("wallpainter", "Offset changed: xOffset: " + xOffset +
					" yOffset " + yOffset +
					" xOffsetStep " + xOffsetStep +
					" yOffsetStep " + yOffsetStep +
					" xPixelOffset" + xPixelOffset +
					" yPixelOffset " + yPixelOffset
			);
			// The offsets are only logged; a change just restarts the loop and redraws.
			iteration();
			drawFrame();
		}

		protected void iteration() {
			// Removing first keeps at most one pending callback, and nothing is posted while
			// hidden.
			mHandler.removeCallbacks(mIteration);
			if (mVisible) {
				mHandler.postDelayed(mIteration, 50);
			}
		}
    }
}
