/*
 * Tests Painter's tool and background menus and its lifecycle by building the activity with
 * start() and tapping dialog rows at the index of an item's name in the string-array resource that
 * fills the list. Effects are read through Robolectric: started intents and delivered results on
 * the activity's shadow, toasts, the WALLPAINTER_STATE and apprater preferences, files on external
 * storage, and content-resolver inserts. Gallery is registered under the "media" authority to
 * answer the gallery lookup, and RunningWallpaper, a shadow of WallpaperManager, sets which live
 * wallpaper Painter sees as running. Several tests call start() again after destroying the
 * activity, so the new instance reads what the old one stored.
 */
package com.ixtanor.animateddrawings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.ixtanor.animateddrawings.domain.Frame;
import com.ixtanor.crosspromo.CrossPromoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Painter's backgrounds, saved drawing, set as wallpaper, photo save and share, spacing, suggestion, more brushes
 * and more apps, the rate prompt and the first-run cross-promotion.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterToolsTest {

	/**
	 * The controller is kept so a test can pause, stop or destroy the activity and then build a
	 * new one.
	 */
	private ActivityController<Painter> controller;
	private Painter painter;

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Activity.MODE_PRIVATE);
	}

	private void start() {
		// Unlike PainterDrawingTest.start, this doesn't reset the ads or move AsyncTask work onto
		// the calling thread.
		controller = Robolectric.buildActivity(Painter.class).setup();
		painter = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user's tap on a Painter button, then on the item of that name in the dialog it opens. */
	private void choose(int button, int items, String item) {
		// Button 0 means the dialog is already open, as for the second step of the spacing choice.
		if (button != 0) {
			painter.findViewById(button).performClick();
		}
		// The index comes from the resource array, so it matches a row only if the dialog lists
		// that array in order; an item that isn't listed gives -1.
		int i = Arrays.asList(painter.getResources().getStringArray(items)).indexOf(item);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowActivity shadow() { return shadowOf(painter); }

	private static File image(String name, int color) throws Exception {
		// Files go under external storage, creating parent folders as needed, so Painter can load
		// them by absolute path.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG can shift the colour slightly, so tests that use these files compare file paths
			// rather than pixels.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The background as a user sees it: an image (drawable, asset or file) or a colour. */
	private String background() {
		Frame frame = painter.drawingView.getSelectedBackground();
		if (frame == null) {
			// The hex has no padding; Color.RED reads as #ffff0000.
			return "#" + Integer.toHexString(painter.drawingView.getSelectedBackgroundColor());
		}
		// Any selected image must have its bitmap loaded, whichever source it came from.
		assertNotNull(frame.bitmap);
		// A drawable id is checked before an asset path, and an asset path before a file path.
		return frame.drawableId != null ? "drawable " + frame.drawableId : frame.assetPath != null ? frame.assetPath : frame.filePath;
	}

	/** The gallery's media provider: answers the picked image's file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; a test sets it before
		 * choosing the gallery.
		 */
		static String path;

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The row has one value, so the query must ask for exactly one column; MatrixCursor
			// rejects a row of any other length.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Test
	public void backgroundsChangeAndEachChangeUndoes() throws Exception {
		start();
		List<String> seen = new ArrayList<>();
		seen.add(background());
		assertEquals("sand.png", seen.get(0));

		choose(R.id.buttonBacground, R.array.backgrounds, "color");
		// The "color" item opens the colour picker, and pickRed sets full red in it before the
		// positive button is tapped.
		PainterDrawingTest.pickRed(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		seen.add(background());
		assertEquals("#" + Integer.toHexString(Color.RED), seen.get(1));

		for (String asset : new String[] { "sky", "valentine", "sand" }) {
			choose(R.id.buttonBacground, R.array.backgrounds, asset);
			seen.add(background());
			assertEquals(asset + ".png", background());
		}

		Gallery.path = image("DCIM/mine.jpg", Color.BLUE).getAbsolutePath();
		Robolectric.setupContentProvider(Gallery.class, "media");
		choose(R.id.buttonBacground, R.array.backgrounds, "gallery");
		// The gallery choice starts a chooser for a result, and the pick intent itself travels
		// inside it under EXTRA_INTENT.
		Intent chooser = shadow().getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
		// Painter looks the delivered URI up through the content resolver and loads the file path
		// that Gallery returns.
		shadow().receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		seen.add(background());
		assertEquals(Gallery.path, background());

		choose(R.id.buttonBacground, R.array.backgrounds, "photo");
		Intent capture = shadow().getNextStartedActivityForResult().intent;
		shadow().receiveResult(capture, Activity.RESULT_OK, null); // no photo was taken
		assertEquals(painter.getString(R.string.failed_to_read_photo), ShadowToast.getTextOfLatestToast());
		// The failed photo leaves the background as it was and adds nothing to seen; the undo loop
		// below shows it added no undo step either.
		assertEquals(Gallery.path, background());
		// EXTRA_OUTPUT names the file the camera is meant to fill; writing a file of that name to
		// the storage root and sending the result again lets the load succeed.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		image(photo.getName(), Color.RED);
		shadow().receiveResult(capture, Activity.RESULT_OK, null);
		seen.add(background());
		assertEquals(photo.getAbsolutePath(), background());

		// Undo walks back through photo, gallery file, sand, valentine, sky, red and sand, one
		// change per press.
		for (int i = seen.size() - 2; i >= 0; i--) {
			painter.buttonUndo.performClick();
			assertEquals(seen.get(i), background());
		}
	}

	@Test
	public void drawingIsSavedOnPauseAndRestored() {
		start();
		assertEquals("sand.png", background());
		long t = 0;
		// x and y both come from p[1], so the stroke runs diagonally from (40, 40) to (120, 120),
		// with events 10 ms apart.
		for (int[] p : new int[][] { { MotionEvent.ACTION_DOWN, 40 }, { MotionEvent.ACTION_MOVE, 120 }, { MotionEvent.ACTION_UP, 120 } }) {
			painter.drawingView.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, p[0], p[1], p[1], 0));
		}
		// Pausing writes the drawing as JSON under CURRENT_VIEW, which the next start() restores.
		controller.pause().stop().destroy();
		assertTrue(prefs("WALLPAINTER_STATE").getString("CURRENT_VIEW", "").contains("sand.png"));

		start();
		assertEquals("sand.png", background());
		// The down, the move and the up each gave one saved paint, and the new activity restores
		// all three.
		assertEquals(3, painter.drawingView.getSavedPaints().size());
	}

	@Test
	public void restoresEachKindOfBackgroundAndKnownBrushes() throws Exception {
		// The second brush names the animation "gone", which is unknown, so only the flower6 brush
		// is expected back.
		String brushes = ",\"width\":320,\"height\":470,\"brushes\":[{\"x\":40,\"y\":60,\"scale\":0.5,\"selectedAnim\":\"flower6\",\"width\":48,\"height\":48},"
				+ "{\"x\":1,\"y\":1,\"scale\":1,\"selectedAnim\":\"gone\"}]";
		String file = image("mine.jpg", Color.GREEN).getAbsolutePath();
		// -16776961 is 0xff0000ff as a signed int, so it shows as #ff0000ff.
		String[][] cases = { { "\"backgroundColor\":-16776961", "#ff0000ff" }, { "\"backgroundFileAsset\":\"valentine.png\"", "valentine.png" },
				{ "\"backgroundFile\":\"" + file + "\"", file }, { "\"backgroundDrawable\":" + R.drawable.sky_icon, "drawable " + R.drawable.sky_icon } };
		for (String[] c : cases) {
			// commit() writes before start(), so the new activity reads this case's JSON.
			prefs("WALLPAINTER_STATE").edit().putString("CURRENT_VIEW", "{" + c[0] + brushes + "}").commit();
			start();
			assertEquals(c[1], background());
			assertEquals(1, painter.drawingView.getBrushes().size());
			assertEquals(40f, painter.drawingView.getBrushes().get(0).x, 0);
			assertEquals("flower6", painter.drawingView.getBrushes().get(0).selectedAnim);
			// The activity is destroyed before the next case so the following start() builds a
			// fresh one from the new JSON.
			controller.destroy();
		}
	}

	/** Reports the running live wallpaper (Robolectric's ShadowWallpaperManager needs SDK 36 classes). */
	@Implements(WallpaperManager.class)
	public static class RunningWallpaper {
		/**
		 * Static so a test can set it before start(); null means no live wallpaper runs.
		 */
		static WallpaperInfo info;

		@Implementation
		protected WallpaperInfo getWallpaperInfo() {
			return info;
		}
	}

	@Test
	@Config(shadows = RunningWallpaper.class)
	public void setAsWallpaperSavesTheDrawingOnceThisWallpaperRuns() throws Exception {
		// Cleared first because a static value would otherwise be kept from an earlier test.
		RunningWallpaper.info = null;
		start();
		choose(R.id.buttonTools, R.array.tools, "set as wallpaper");
		WallpainterApplication app = (WallpainterApplication) painter.getApplication();
		// Choosing "set as wallpaper" first hands the drawing's JSON to the application.
		assertTrue(app.getJson().contains("sand.png"));
		ShadowActivity.IntentForResult started = shadow().getNextStartedActivityForResult();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
		ComponentName service = new ComponentName(painter, PainterWallpaperService.class);
		assertEquals(service, started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

		// the user left the chooser without setting it
		shadow().receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		// With the chooser cancelled and no wallpaper running, nothing is stored under
		// CURRENT_LIVE_WALLPAPER.
		assertFalse(prefs("WALLPAINTER_STATE").contains("CURRENT_LIVE_WALLPAPER"));

		Intent wallpapers = new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(painter.getPackageName());
		// The WallpaperInfo is built from this package's own wallpaper service as the manifest
		// declares it, so the running wallpaper is Painter's.
		RunningWallpaper.info = new WallpaperInfo(painter, painter.getPackageManager().queryIntentServices(wallpapers, PackageManager.GET_META_DATA).get(0));
		shadow().receiveResult(started.intent, Activity.RESULT_OK, null);
		// With OK and this service running, the drawing is stored under CURRENT_LIVE_WALLPAPER,
		// the key WallpaperTest's service reads from.
		assertTrue(prefs("WALLPAINTER_STATE").getString("CURRENT_LIVE_WALLPAPER", "").contains("sand.png"));
	}

	@Test
	public void savesAndSharesPhoto() {
		start();
		// Activities started during setup are cleared, so the next started intent is the one this
		// test triggers.
		shadow().clearNextStartedActivities();
		choose(R.id.buttonTools, R.array.tools, "save as photo");
		File[] files = new File(Environment.getExternalStorageDirectory(), "wallpainter").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpg"));
		assertNotNull(BitmapFactory.decodeFile(files[0].getPath()));
		// The photo is written into the wallpainter folder as a JPEG and also inserted once
		// through the content resolver; the toast shows the resulting content URI.
		assertEquals(1, shadowOf(painter.getContentResolver()).getInsertStatements().size());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Photo saved: content://"));

		choose(R.id.buttonTools, R.array.tools, "share a photo");
		// Sharing starts a chooser wrapping a SEND intent whose stream is the URI named in the
		// latest "Photo saved" toast, so sharing saves a photo too.
		Intent send = shadow().getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(ShadowToast.getTextOfLatestToast(), "Photo saved: " + send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void photoThatCannotBeWrittenShowsTheFailure() throws Exception {
		start();
		// a file where the photos' folder goes, so the photo can't be opened for writing
		assertTrue(new File(Environment.getExternalStorageDirectory(), "wallpainter").createNewFile());
		choose(R.id.buttonTools, R.array.tools, "save as photo");
		assertEquals(painter.getString(R.string.failed_saved_photo), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spacingChoiceIsStored() {
		start();
		choose(R.id.buttonTools, R.array.tools, "spacing");
		// Button 0 is passed because the spacing list is already open.
		choose(0, R.array.spacing, "middle");
		// The preference holds the text "50", while the application hands it back as the number
		// 50.
		assertEquals("50", prefs("WALLPAINTER_STATE").getString("SETTINGS_SPACING", null));
		assertEquals(50, (int) ((WallpainterApplication) painter.getApplication()).getSpacing());
	}

	@Test
	public void moreBrushesSuggestionAndMoreApps() {
		start();
		shadow().clearNextStartedActivities();
		choose(R.id.buttonTools, R.array.tools, "more brushes");
		// "more brushes" opens the same cp_url link that the cross-promotion screen's OK button
		// opens.
		assertEquals(Uri.parse(painter.getString(R.string.cp_url)), shadow().getNextStartedActivity().getData());

		choose(R.id.buttonTools, R.array.tools, "send suggestion");
		Intent mail = shadow().getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@example.com", mail.getDataString());
		assertEquals("Animated Drawings suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The message body ends with the app's name and version on a line of its own.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nAnimated Drawings 1.0"));

		painter.buttonMoreApps.performClick();
		Intent apps = shadow().getNextStartedActivity();
		assertEquals(CrossPromoActivity.class.getName(), apps.getComponent().getClassName());
		// More apps opens CrossPromoActivity with CROSS_TYPE set to "wall".
		assertEquals("wall", apps.getStringExtra("CROSS_TYPE"));
	}

	@Test
	public void ratePromptOpensTheStorePage() {
		// With these stored launch data, the rate prompt shows at start as the latest dialog.
		prefs("apprater").edit().putLong("date_firstlaunch", 1).putLong("launch_count", 6).commit();
		start();
		shadow().clearNextStartedActivities();
		// Its positive button opens the store page for this package.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.ixtanor.animateddrawings", shadow().getNextStartedActivity().getDataString());
	}

	@Test
	public void crossPromotionShowsOncePerVersion() {
		start();
		// On the first start the cross-promotion screen opens.
		Intent promo = shadow().getNextStartedActivity();
		assertEquals(CrossPropmotion.class.getName(), promo.getComponent().getClassName());
		controller.destroy();
		start();
		// A second start shows nothing; storing an older CROSS_PROMO value of "0.9" makes the next
		// start show the screen again.
		assertNull(shadow().getNextStartedActivity());
		prefs("WALLPAINTER_STATE").edit().putString("CROSS_PROMO", "0.9").commit();
		start();
		assertEquals(promo.getComponent(), shadow().getNextStartedActivity().getComponent());

		// The screen is built from the same intent Painter started; OK opens cp_url and finishes,
		// No thanks finishes without starting anything.
		CrossPropmotion screen = Robolectric.buildActivity(CrossPropmotion.class, promo).setup().get();
		screen.findViewById(R.id.buttonOkGotIt).performClick();
		assertEquals(Uri.parse(screen.getString(R.string.cp_url)), shadowOf(screen).getNextStartedActivity().getData());
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(CrossPropmotion.class, promo).setup().get();
		screen.findViewById(R.id.buttonNoThanks).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
	}
}
