/*
 * Hosts the drawing canvas and its toolbar, and keeps the canvas and the user's tool settings
 * across restarts. onCreate starts in-app billing for non-premium users and shows a promo screen
 * once per app version. It then lays out the screen, builds the dialog item arrays from resources
 * in setup(), wires each toolbar button to a dialog that changes the DrawingView, and last
 * restores the saved canvas through readState(). The saved canvas, stroke, paint colour, spacing
 * and premium flag all live in the "WALLPAINTER_STATE" preferences, and onPause writes the canvas
 * back under "CURRENT_VIEW". Results from the camera, the gallery and the live-wallpaper picker
 * return through onActivityResult, keyed by request code, while the billing listeners update the
 * premium flag.
 */
package com.ixtanor.animateddrawings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tellato.ads.AdClickListener;
import com.tellato.ads.AdsWrapper;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixtanor.animateddrawings.adapters.AdapterItem;
import com.ixtanor.animateddrawings.adapters.BrushAdapter;
import com.ixtanor.animateddrawings.domain.Brush;
import com.ixtanor.animateddrawings.domain.EraserTool;
import com.ixtanor.animateddrawings.domain.Frame;
import com.ixtanor.animateddrawings.domain.FreePaintTool;
import com.ixtanor.animateddrawings.domain.PaintTool;
import com.ixtanor.animateddrawings.tools.AppRater;
import com.ixtanor.animateddrawings.tools.Tools;
import com.ixtanor.animateddrawings.undoredo.SavedBrush;
import com.ixtanor.animateddrawings.undoredo.SavedChange;
import com.ixtanor.animateddrawings.view.DrawingView;
import com.ixtanor.billing.util.IabHelper;
import com.ixtanor.billing.util.IabResult;
import com.ixtanor.billing.util.Inventory;
import com.ixtanor.billing.util.Purchase;
import com.ixtanor.crosspromo.CrossPromoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class Painter extends BaseActivity implements Const, ConstAds {

	/**
	 * Canvas that every dialog writes into: the selected tool, the background frame or colour, the
	 * brush templates and the placed brushes.
	 */
	DrawingView drawingView;
	Button buttonBrush, buttonBacground, buttonUndo, buttonRedo, buttonTools, buttonMoreApps;
	/**
	 * Filled once in setup() from string and icon resource arrays. Each dialog reads the tapped
	 * item's value by the position the list reports, so each array must be the same one passed to
	 * that dialog's BrushAdapter.
	 */
	AdapterItem[] brushItems, sizeItems, spacing, backgrounds, tools;

	/**
	 * Created in onCreate. It is used by the setup listener, by the purchase flow in the tools
	 * dialog, and is checked for null in the purchase listener.
	 */
	IabHelper mHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		WallpainterApplication app = (WallpainterApplication) getApplication();

		String base64EncodedPublicKey1 = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		mHelper = new IabHelper(this, base64EncodedPublicKey1);

		mHelper = new IabHelper(this, base64EncodedPublicKey1);
		mHelper.enableDebugLogging(false);

		AppRater.app_launched(this);

		// "CROSS_PROMO" holds the version name for which the promo screen was last shown. When it
		// differs from the installed version, the promo activity starts and the new version is
		// stored, so the promo appears once per version. When nothing is stored, the default value
		// does not match any non-empty version name.
		SharedPreferences preferences = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;

			String version_stored = preferences.getString("CROSS_PROMO", "");
			if (!version_stored.equals(version)) {

				Intent promoIntent = new Intent(this, CrossPropmotion.class);
				startActivity(promoIntent);

				//storing version
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("CROSS_PROMO", version); // Storing string
				editor.commit(); // commit changes

			}

		} catch (PackageManager.NameNotFoundException e) {
			// Not installed, or not detected for some unknown reason
			Log.e("wallpainter", "Package not found !", e);
		}
		// Only non-premium users start billing setup. Setup finishes asynchronously, so the
		// inventory query in the listener runs after the rest of onCreate.
		if (!app.isPremium()) {
			try {
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							complain("Problem setting up in-app billing: " + result);
							return;
						}

						// Hooray, IAB is fully set up. Now, let's get an
						// inventory of stuff we own.
						Log.d("wallpainter", "Setup successful. Querying inventory.");

						// Skips the inventory query instead of starting a second asynchronous
						// operation while the helper reports one running.
						if (mHelper.mAsyncInProgress) {

							return;
						}
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
			} catch (Exception e) {
				// A setup failure is only logged, and the activity goes on without billing.
				Log.e("wallpainter", "Failed to connect to GP Services");
			}
		}

		// Window features must be requested before setContentView adds content. Otherwise Android
		// throws, so these calls stay above the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);

		drawingView = (DrawingView) findViewById(R.id.drawing);

		buttonBrush = (Button) findViewById(R.id.buttonBrush);
		buttonBacground = (Button) findViewById(R.id.buttonBacground);
		buttonUndo = (Button) findViewById(R.id.buttonUndo);
		buttonRedo = (Button) findViewById(R.id.buttonRedo);
		buttonTools = (Button) findViewById(R.id.buttonTools);
		buttonMoreApps = (Button) findViewById(R.id.buttonMoreApps);
		buttonMoreFreeApps = (ImageButton) findViewById(R.id.buttonMoreFreeApps);
		adView = (AdView) findViewById(R.id.adView);

		// setup() must run before readState(). readState looks up saved brush names in the
		// available-animation map that setup fills, and the dialogs index the arrays that setup
		// builds.
		setup();
		enableAdmob();

		// show all apps
		buttonMoreApps.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent crossPromo = new Intent(Painter.this, CrossPromoActivity.class);
				crossPromo.putExtra("CROSS_TYPE", "wall");
				startActivity(crossPromo);
			}
		});

		// undo
		buttonUndo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				drawingView.undo();
			}
		});

		// redo
		buttonRedo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				drawingView.redo();
			}
		});

		// select brushes
		buttonBrush.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				AlertDialog.Builder ab = new AlertDialog.Builder(Painter.this);

				ListAdapter adapter = new BrushAdapter(Painter.this, brushItems);

				ab.setTitle(getString(R.string.dialog_select_brush));
				// -1 leaves no row preselected. which is the tapped row, used as an index into
				// brushItems.
				ab.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {

						String val = brushItems[which].getVal();
						Log.d("wallpainter", "chosen " + val);

						// "paint" switches to free painting with the stored stroke and colour
						// (defaults 1 and DEFAULT_COLOR). Any other value is treated as an
						// animated brush name that matches a key setup() put in the animation map,
						// and the size dialog follows.
						switch (val) {

						case "paint": {

							FreePaintTool freepaintTool = new FreePaintTool();
							freepaintTool.stroke = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getInt("PAINT_STROKE", 1);
							freepaintTool.color = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getInt("PAINT_COLOR", DEFAULT_COLOR);
							drawingView.setSelectedTool(freepaintTool);
							// changeStroke casts the selected tool to FreePaintTool, so it must
							// come after setSelectedTool above.
							changeStroke();
							break;
						}
						default: {

							PaintTool tool = new PaintTool();
							tool.selectedAnim = val;
							drawingView.setSelectedTool(tool);
							// The size chosen next is written onto this newly selected tool.
							chooseSize();
						}

						}

						dialog.dismiss();

					}
				});

				AlertDialog dialog = ab.create();
				dialog.show();
			}
		});

		// Various tools
		buttonTools.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// Made final so the nested listener, which runs after this method returns, can
				// read it.
				final WallpainterApplication app = (WallpainterApplication) getApplication();

				AlertDialog.Builder ab = new AlertDialog.Builder(Painter.this);

				ListAdapter adapter = new BrushAdapter(Painter.this, tools);

				ab.setTitle(getString(R.string.dialog_select_tools));
				ab.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						String val = tools[which].getVal();
						Log.d("wallpainter", "chosen " + val);

						// Values come from the tools string array. The default case and "send
						// suggestion" do not dismiss the dialog, so it stays open after those
						// taps.
						switch (val) {

						case "eraser": {
							EraserTool eraser = new EraserTool();
							eraser.selectedAnim = "eraser";
							drawingView.setSelectedTool(eraser);
							// Choosing the eraser turns glow off. changeStroke's checkbox is what
							// turns it back on.
							drawingView.setGlow(false);
							dialog.dismiss();
							// Dismissed first so that only the size dialog is on screen.
							chooseSize();
							break;
						}
						case "set as wallpaper": {
							// Hands the current drawing, serialized to JSON, to the application
							// object before the wallpaper picker opens.
							String json = Tools.getJsonString(drawingView);
							app.setJson(json);
							// Kept in a field so the ad callback, which runs later, can launch the
							// same intent.
							intentLiveWallpaper = new Intent();
							// SDK_INT above 15 means API 16 or newer. There,
							// ACTION_CHANGE_LIVE_WALLPAPER with the component extra opens this
							// app's wallpaper service directly. Older versions get the general
							// live-wallpaper chooser.
							if (Build.VERSION.SDK_INT > 15)  {
								// Intent for Android 4.1 and newer
								intentLiveWallpaper.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
								intentLiveWallpaper.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, createLiveWallaperComponentName());
							} else {
								// Intent for older Android versions
								intentLiveWallpaper.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
							}
							dialog.dismiss();
							// Non-premium users who are online see an interstitial first, and the
							// picker opens from its click callback. Everyone else gets the picker
							// at once. Either way the result arrives in onActivityResult as
							// WALLPAPER_WAS_SET.
							if (!app.isPremium() && Tools.isNetAvailable(Painter.this)) {

								AdsWrapper.showEndInterstitial(Painter.this, new AdClickListener() {
									
									public void onClick() {
										startActivityForResult(intentLiveWallpaper, WALLPAPER_WAS_SET);
									}
								});

							} else {
								startActivityForResult(intentLiveWallpaper, WALLPAPER_WAS_SET);
							}

							break;
						}

						case "clear all": {
							drawingView.clearAll();
							dialog.dismiss();
							break;
						}
						case "save as photo": {

							if (!app.isPremium() && Tools.isNetAvailable(Painter.this)) {

								AdsWrapper.showEndInterstitial(Painter.this, new AdClickListener() {
									
									public void onClick() {
										// The name is "wallpainter_" followed by the current
										// millisecond count, so each save gets a new file.
										saveToFile("wallpainter_" + String.valueOf(System.currentTimeMillis()));
									}
								});

							} else {
								saveToFile("wallpainter_" + String.valueOf(System.currentTimeMillis()));
							}
							dialog.dismiss();
							break;
						}

						case "share a photo": {

							if (!app.isPremium() && Tools.isNetAvailable(Painter.this)) {

								AdsWrapper.showEndInterstitial(Painter.this, new AdClickListener() {
									
									public void onClick() {
										// saveToFile returns the media-store URI string or null,
										// and sharePhoto does nothing for null.
										sharePhoto(saveToFile("wallpainter_" + String.valueOf(System.currentTimeMillis())));
									}
								});

							} else {
								sharePhoto(saveToFile("wallpainter_" + String.valueOf(System.currentTimeMillis())));
							}
							dialog.dismiss();
							break;
						}
						case "spacing": {
							dialog.dismiss();
							chooseSpacing();
							break;

						}
						case "more brushes": {
							openLink(getString(R.string.cp_url));
							dialog.dismiss();
							break;

						}
						case "remove ads": {
							if (!app.isPremium()) {

								try {

									// Clears the helper's in-progress flag so launchPurchaseFlow
									// can start even if an earlier asynchronous call left it set.
									// 10001 is the request code, and the outcome goes to
									// mPurchaseFinishedListener.
									mHelper.mAsyncInProgress = false;
									mHelper.launchPurchaseFlow(Painter.this, getString(R.string.productIdRemoveAds), 10001, mPurchaseFinishedListener, "");

								} catch (Exception e) {
									Log.e("wallpainter", "Failed to start paymet process", e);
								}

							} else {
								// A user who is already premium just gets a message, and no
								// purchase starts.
								alert(getString(R.string.full_version));
							}
							dialog.dismiss(); 
							break;
						}
						case "send suggestion": {
							// ACTION_SENDTO with a mailto URI targets email apps. The body starts
							// with blank lines for the user's text, then the device model, Android
							// release, app name and app version.
							Intent intent = new Intent(Intent.ACTION_SENDTO);
							intent.setType("text/plain");
							Uri data = Uri.parse("mailto:" + getResources().getString(R.string.issue_email));
							intent.setData(data);
							intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.issue_subject));
							intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.issue_email) });
							intent.putExtra(
									Intent.EXTRA_TEXT,
									"\n\n\n\n\n" + android.os.Build.MODEL + "\nAndroid version: " + android.os.Build.VERSION.RELEASE + "\n" + getResources().getString(R.string.app_name) + " "
											+ getResources().getString(R.string.app_version));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							break;
						}

						default:
							break;
						}

					}
				});

				AlertDialog dialog = ab.create();
				dialog.show();

			}
		});

		// sellect backgrounds
		buttonBacground.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				AlertDialog.Builder ab = new AlertDialog.Builder(Painter.this);
				ListAdapter adapter = new BrushAdapter(Painter.this, backgrounds);

				ab.setTitle(getString(R.string.dialog_select_background));
				ab.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// sellect type
						String val = backgrounds[which].getVal();
						Log.d("wallpainter", "chosen " + val);

						// Dismissed before the switch so the colour picker or the chooser that
						// follows is the only dialog.
						dialog.dismiss();
						Frame frame;

						switch (val) {

						case "color": {

							AmbilWarnaDialog colorDialog = null;
							int color;

							// The background colour is a boxed Integer, where null means none is
							// set. The picker then opens at DEFAULT_COLOR.
							if (drawingView.getSelectedBackgroundColor() != null) {
								color = drawingView.getSelectedBackgroundColor();
							} else {
								color = DEFAULT_COLOR;
							}

							colorDialog = new AmbilWarnaDialog(Painter.this, color, new OnAmbilWarnaListener() {

								public void onCancel(AmbilWarnaDialog dialog) {

								}

								public void onOk(AmbilWarnaDialog dialog, int color) {
									// Setting a colour also clears the background image so the
									// colour shows.
									drawingView.setSelectedBackgroundColor(color, true);
									drawingView.setSelectedBackground(null, false);

								}
							});
							colorDialog.show();
							break;

						}

						case "gallery": {

							// The gallery pick comes back in onActivityResult as SELECT_PHOTO,
							// where the chosen URI is turned into a file path.
							Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							intent.setType("image/*");
							startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_PHOTO);

							break;
						}

						case "photo": {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes its full image to temp.jpg at the root of external
							// storage. The TAKE_PHOTO branch of onActivityResult looks up that
							// file by name.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
							startActivityForResult(intent, TAKE_PHOTO);
							break;
						}
						case "sky": {

							// "sky" decodes at the view's full size. "sand" and "valentine" cap
							// each side with MAX_WIDTH and MAX_HEIGHT: with a view 1440 wide and a
							// cap of 1080, for example, the target width is 1080.
							frame = new Frame(Tools.getBitmapFromAsset(Painter.this, "sky.png", drawingView.getWidth(), drawingView.getHeight()), 0);
							// The asset name is recorded so a saved state can reload this
							// background through readState's asset branch.
							frame.assetPath = "sky.png";
							drawingView.setSelectedBackground(frame, true);
							break;
						}

						case "sand": {

							frame = new Frame(Tools.getBitmapFromAsset(Painter.this, "sand.png", Math.min(drawingView.getWidth(), MAX_WIDTH), Math.min(drawingView.getHeight(), MAX_HEIGHT)), 0);
							frame.assetPath = "sand.png";
							drawingView.setSelectedBackground(frame, true);
							break;
						}

						case "valentine": {

							frame = new Frame(Tools.getBitmapFromAsset(Painter.this, "valentine.png", Math.min(drawingView.getWidth(), MAX_WIDTH), Math.min(drawingView.getHeight(), MAX_HEIGHT)),
									0);
							frame.assetPath = "valentine.png";
							drawingView.setSelectedBackground(frame, true);
							break;
						}
						default:
							break;

						}

					}
				});

				AlertDialog dialog = ab.create();
				dialog.show();

			}

		});

		// Runs last so the templates and default tool from setup() already exist when saved
		// brushes are rebuilt.
		readState();
	}

	private Intent intentLiveWallpaper;

	/**
	 * fileName is a content URI string from saveToFile and is parsed into EXTRA_STREAM. An empty
	 * EXTRA_EMAIL array leaves the recipient list blank.
	 */
	private void sharePhoto(String fileName) {

		if (fileName != null) {

			Log.i("wallpainter", "File to send: " + fileName);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/jpeg");
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[0]);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subjet));
			sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileName));

			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
		}

	}

	/**
	 * Rebuilds the canvas from the "CURRENT_VIEW" JSON written in onPause. Colour, drawable, asset
	 * and file backgrounds are applied in that order, and each one present replaces the background
	 * set before it, so a stored file wins. Without saved state, the sand asset becomes the
	 * default background.
	 */
	private void readState() {

		// read current state
		SharedPreferences state = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE);

		if (state.contains("CURRENT_VIEW")) {

			String json = state.getString("CURRENT_VIEW", null);

			Gson gson = new GsonBuilder().create();
			// The null check covers a stored value that parses to nothing.
			SavedChange change = gson.fromJson(json, SavedChange.class);

			if (change != null) {

				if (change.getBackgroundColor() != null) {
					drawingView.setSelectedBackgroundColor(change.getBackgroundColor(), false);
				}
				if (change.getBackgroundDrawable() != null) {

					// The stored value is a drawable resource id. Its bitmap is reused, and the id
					// is kept on the frame for the next save.
					Frame frame = new Frame(((BitmapDrawable) getResources().getDrawable(change.getBackgroundDrawable())).getBitmap(), 0);
					frame.drawableId = change.getBackgroundDrawable();
					drawingView.setSelectedBackground(frame, false);

				}
				if (change.getBackgroundFileAsset() != null) {
					// Decoded at the width and height saved with the state, not at the current
					// view size.
					Frame frame = new Frame(Tools.getBitmapFromAsset(Painter.this, change.getBackgroundFileAsset(), change.getWidth(), change.getHeight()), 0);
					frame.assetPath = change.getBackgroundFileAsset();
					drawingView.setSelectedBackground(frame, false);
				}
				if (change.getBackgroundFile() != null) {

					Frame frame = new Frame(Tools.decodeSampledBitmapFromFile(change.getBackgroundFile(), change.getWidth(), change.getHeight()), 0);
					frame.filePath = change.getBackgroundFile();
					drawingView.setSelectedBackground(frame, false);

				}

				if (change.getBrushes() != null) {

					for (SavedBrush sbrush : change.getBrushes()) {
						
						// Brushes whose name is missing from the animation map, such as a brush no
						// longer defined in resources, are dropped.
						if (sbrush.selectedAnim != null && drawingView.getAvailableAnims().get(sbrush.selectedAnim) != null) {
							
							// Built from the template's frames, then the saved position, size,
							// scale and animation progress are copied on.
							Brush brush = new Brush(drawingView.getAvailableAnims().get(sbrush.selectedAnim));

							brush.selectedAnim = sbrush.selectedAnim;
							brush.scale = sbrush.scale;
							brush.x = sbrush.x;
							brush.y = sbrush.y;
							brush.width = sbrush.width;
							brush.height = sbrush.height;
							brush.setCurrentFrame(sbrush.currentFrame);
							brush.setElapsedTime(sbrush.elapsedTime);

							// init runs only after every saved field is set.
							brush.init();
							drawingView.getBrushes().add(brush);
						}
					}
				}

				if (change.getPaints() != null) {

					// Saved paint strokes are appended to whatever list the view already holds.
					drawingView.getSavedPaints().addAll(change.getPaints());

				}

			}
		} else {
			// set default background

			Point resolution = getResolution();

			Frame frame = new Frame(Tools.getBitmapFromAsset(Painter.this, "sand.png", resolution.x, resolution.y), 0);
			frame.assetPath = "sand.png";
			drawingView.setSelectedBackground(frame, false);
			Log.i("wallpainter", "Set default background: " + "sand.png");
		}

	}

	/**
	 * The caller must have selected a FreePaintTool, because the cast fails otherwise. Colour is
	 * saved as soon as the picker is confirmed, and glow applies on each toggle. Stroke is stored
	 * only when the dialog's OK is pressed.
	 */
	public void changeStroke() {

		final FreePaintTool freePaintTool = (FreePaintTool) drawingView.getSelectedTool();

		// make a dialog box
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_select_brush_size));

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_stroke, (ViewGroup) findViewById(R.id.dialog_root_element));
		final SeekBar dialogSeekBar = (SeekBar) layout.findViewById(R.id.dialog_seekbar);
		// The seek bar shows twice the stroke, for example stroke 3 as progress 6.
		dialogSeekBar.setProgress(freePaintTool.stroke * 2);
		ImageButton imageButtonPaintColor = (ImageButton) layout.findViewById(R.id.imageButtonPaintColor);
		CheckBox checkBoxGlow = (CheckBox) layout.findViewById(R.id.checkBoxGlow);
		checkBoxGlow.setChecked(drawingView.isGlow());

		imageButtonPaintColor.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				AmbilWarnaDialog dialog = null;

				// The picker opens at the colour of the tool selected when the button is tapped.
				int color = ((FreePaintTool) drawingView.getSelectedTool()).color;

				dialog = new AmbilWarnaDialog(Painter.this, color, new OnAmbilWarnaListener() {

					public void onCancel(AmbilWarnaDialog dialog) {

					}

					public void onOk(AmbilWarnaDialog dialog, int color) {
						// Writes to the tool captured when this dialog opened, and the value is
						// persisted as "PAINT_COLOR" for the next free-paint tool.
						freePaintTool.color = color;
						getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).edit().putInt("PAINT_COLOR", freePaintTool.color).commit();
					}
				});
				dialog.show();

			}
		});

		checkBoxGlow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				drawingView.setGlow(isChecked);

			}
		});

		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				((FreePaintTool) drawingView.getSelectedTool()).stroke = dialogSeekBar.getProgress() / 2;
				// Progress is halved with integer division, so progress 7 stores stroke 3. The
				// value is read back in setup() and in the brush dialog.
				getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).edit().putInt("PAINT_STROKE", ((FreePaintTool) drawingView.getSelectedTool()).stroke).commit();
				dialog.dismiss();
			}
		});

		builder.setView(layout);

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * The chosen size string goes onto whichever tool is selected when the row is tapped, so this
	 * dialog must open right after the tool change.
	 */
	private void chooseSize() {

		AlertDialog.Builder ab = new AlertDialog.Builder(Painter.this);
		ListAdapter adapter = new BrushAdapter(Painter.this, sizeItems);

		ab.setTitle(getString(R.string.dialog_select_brush_size));
		ab.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// sellect brush type
				String val = sizeItems[which].getVal();
				Log.d("wallpainter", "chosen " + val);

				drawingView.getSelectedTool().selectSize = val;
				dialog.dismiss();

			}
		});

		AlertDialog dialog = ab.create();
		dialog.show();

	}

	/**
	 * Maps "rare", "middle" and "dense" to integer resources, and any other value keeps the "rare"
	 * value set first. The result is stored as text under "SETTINGS_SPACING", for example 40 as
	 * "40", and also pushed to the application object.
	 */
	private void chooseSpacing() {

		AlertDialog.Builder ab = new AlertDialog.Builder(Painter.this);
		ListAdapter adapter = new BrushAdapter(Painter.this, spacing);

		ab.setTitle(getString(R.string.dialog_select_spacing));
		ab.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// sellect spacing type
				String val = spacing[which].getVal();
				Log.d("wallpainter", "chosen " + val);

				int area = getResources().getInteger(R.integer.rare);
				switch (val) {

				case "rare": {
					area = getResources().getInteger(R.integer.rare);
					break;
				}
				case "middle": {
					area = getResources().getInteger(R.integer.middle);
					break;
				}
				case "dense": {
					area = getResources().getInteger(R.integer.dense);
					break;
				}

				default:
					break;
				}

				SharedPreferences state = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE);
				SharedPreferences.Editor editor = state.edit();
				editor.putString("SETTINGS_SPACING", String.valueOf(area));
				editor.commit();

				((WallpainterApplication) getApplication()).setSpacing(area);

				dialog.dismiss();

			}
		});

		AlertDialog dialog = ab.create();
		dialog.show();

	}

	/**
	 * Recycles and clears any earlier brush templates, then loads each template and builds the
	 * item arrays for every dialog. Brush names serve as display text, row value and map key, so a
	 * chosen row finds its template. Each TypedArray is recycled after use. The method also
	 * selects a free-paint tool with the stored stroke and colour, registers the eraser template,
	 * and sizes the destination rectangle to the display.
	 */
	private void setup() {

		// anims
		for (Brush brush : drawingView.getAvailableAnims().values()) {
			// Frees the old templates' bitmaps before the map is emptied.
			brush.recycle();
		}
		drawingView.getAvailableAnims().clear();

		String[] names = getResources().getStringArray(R.array.brusheNames);
		TypedArray definition = getResources().obtainTypedArray(R.array.brusheDefinition);
		TypedArray icons = getResources().obtainTypedArray(R.array.brusheAnimations);
		brushItems = new AdapterItem[names.length];
		for (int i = 0; i < names.length; i++) {
			AdapterItem adapterItem = new AdapterItem(names[i], icons.getDrawable(i), names[i], null);
			brushItems[i] = adapterItem;
			// Each entry of the definition array is itself an array resource listing one brush's
			// frames. Its id, read with a fallback of 0, is passed to addBrush.
			drawingView.getAvailableAnims().put(names[i], addBrush(definition.getResourceId(i, 0), names[i]));

		}
		definition.recycle();
		icons.recycle();

		names = getResources().getStringArray(R.array.brusheSizes);
		icons = getResources().obtainTypedArray(R.array.brushSizeIcons);
		sizeItems = new AdapterItem[names.length];
		for (int i = 0; i < names.length; i++) {
			AdapterItem adapterItem = new AdapterItem(names[i], icons.getDrawable(i), names[i], null);
			sizeItems[i] = adapterItem;
		}
		icons.recycle();

		FreePaintTool freePaintTool = new FreePaintTool();
		// These are the same keys and defaults the brush dialog uses, so a fresh start and a
		// re-pick give the same stroke and colour.
		freePaintTool.stroke = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getInt("PAINT_STROKE", 1);
		freePaintTool.color = getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).getInt("PAINT_COLOR", DEFAULT_COLOR);
		drawingView.setSelectedTool(freePaintTool);

		names = getResources().getStringArray(R.array.spacing);
		icons = getResources().obtainTypedArray(R.array.spacingIcons);
		spacing = new AdapterItem[names.length];
		// iterates over the number of brush sizes
		for (int i = 0; i < sizeItems.length; i++) {
			AdapterItem adapterItem = new AdapterItem(names[i], icons.getDrawable(i), names[i], null);
			spacing[i] = adapterItem;
		}
		icons.recycle();

		names = getResources().getStringArray(R.array.backgrounds);
		icons = getResources().obtainTypedArray(R.array.backgroundsIcons);
		backgrounds = new AdapterItem[names.length];
		for (int i = 0; i < names.length; i++) {
			AdapterItem adapterItem = new AdapterItem(names[i], icons.getDrawable(i), names[i], null);
			backgrounds[i] = adapterItem;
		}
		icons.recycle();

		names = getResources().getStringArray(R.array.tools);
		icons = getResources().obtainTypedArray(R.array.toolsIcons);
		tools = new AdapterItem[names.length];
		for (int i = 0; i < tools.length; i++) {
			AdapterItem adapterItem = new AdapterItem(names[i], icons.getDrawable(i), names[i], null);
			tools[i] = adapterItem;
		}
		icons.recycle();

		// The eraser has its own template map, separate from the brushes listed in the dialog.
		drawingView.getAvailableErasers().put("eraser", addBrush(R.array.eraser, "eraser"));

		Point resolution = getResolution();
		// The destination rectangle spans the whole display, from (0,0) to its width and height.
		drawingView.setDst(new Rect(0, 0, resolution.x, resolution.y));
	}

	/**
	 * Turns every drawable in the given array resource into a frame, in order. Brush frames pass
	 * 200 as the second Frame argument, while the background frames elsewhere in this class pass
	 * 0.
	 */
	private Brush addBrush(int animationDefinition, String name) {
		Brush brush = new Brush();
		brush.selectedAnim = name;
		TypedArray array = Painter.this.getResources().obtainTypedArray(animationDefinition);
		for (int i = 0; i < array.length(); i++) {
			Frame frame = new Frame(((BitmapDrawable) array.getDrawable(i)).getBitmap(), 200);
			brush.frames.add(frame);
		}
		return brush;
	}

	/**
	 * The WALLPAPER_WAS_SET check runs whatever the result code is, because the picker may not
	 * report success. After that, only RESULT_OK results from the camera or gallery can change the
	 * background.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		Log.i("wallpainter", "Params: " + requestCode + " -- " + resultCode + " -- 0");

		// Check which request we're responding to
		if (requestCode == WALLPAPER_WAS_SET) {

			WallpaperManager wManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
			WallpaperInfo wInfo = wManager.getWallpaperInfo();

			// getWallpaperInfo returns null when the current wallpaper is not a live wallpaper, so
			// nothing is saved then.
			if (wInfo != null) {

				if (createLiveWallaperComponentName().equals(wInfo.getComponent())) {
					// save the state for the running live wallpaper
					Log.d("wallpainter", "We're already running: " + wInfo.getComponent());
					Point resolution = getResolution();

					// When this app's service is the active wallpaper, the canvas is saved under
					// "CURRENT_LIVE_WALLPAPER" at the display resolution.
					Tools.saveState(drawingView, getBaseContext(), "CURRENT_LIVE_WALLPAPER", resolution.x, resolution.y);
				}
			}
		}

		if (resultCode == RESULT_OK) {

			Frame frame = null;

			if (requestCode == TAKE_PHOTO) {

				// Scans the storage root for temp.jpg. If it is not listed, readFile stays the
				// directory itself, and the null-bitmap check below shows the failure toast.
				File sdcard = new File(Environment.getExternalStorageDirectory().toString());
				File[] files = sdcard.listFiles();
				File readFile = sdcard;
				// listFiles returns null when the directory cannot be read, so an empty array is
				// used instead.
				for (File file : files != null ? files : new File[0]) {
					if (file.getName().equals("temp.jpg")) {
						readFile = file;
						break;
					}

				}

				frame = new Frame(Tools.decodeSampledBitmapFromFile(readFile.getAbsolutePath(), Math.min(drawingView.getWidth(), MAX_WIDTH), Math.min(drawingView.getHeight(), MAX_HEIGHT)), 0);
				frame.filePath = readFile.getAbsolutePath();
				if (frame.bitmap == null) {
					Log.w("wallpainter", "Cannot read photo: " + readFile.getAbsolutePath());
					Toast.makeText(Painter.this, getString(R.string.failed_to_read_photo), Toast.LENGTH_LONG).show();
				}

			} else if (requestCode == SELECT_PHOTO) {

				Uri selectedImageUri = data.getData();

				// The URI is converted to a file path through the media store before decoding,
				// with both sides capped like the asset backgrounds.
				frame = new Frame(Tools.decodeSampledBitmapFromFile(getPath(selectedImageUri, Painter.this), Math.min(drawingView.getWidth(), MAX_WIDTH), Math.min(drawingView.getHeight(), MAX_HEIGHT)),
						0);
				frame.filePath = getPath(selectedImageUri, Painter.this);
				if (frame.bitmap == null) {
					Log.w("wallpainter", "Cannot read photo: " + frame.filePath);
					Toast.makeText(Painter.this, getString(R.string.failed_to_read_photo), Toast.LENGTH_LONG).show();
				}
			}

			// The background changes only when a bitmap was decoded. A failed read keeps the old
			// one.
			if (frame != null && frame.bitmap != null) {
				drawingView.setSelectedBackground(frame, true);
			}

		}
	}

	/**
	 * Asks the content provider for the DATA column, moves to the first row and returns that row's
	 * file path string.
	 */
	public String getPath(Uri uri, Activity activity) {

		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		return cursor.getString(column_index);

	}

	/**
	 * Captures the view's drawing cache as a JPEG at quality 80 into wallpainter/<name>.jpg under
	 * external storage, then registers it with the media store. It returns the media-store URI
	 * string, or null when the save or registration fails.
	 */
	public String saveToFile(String fileName) {
		String ret = null;
		OutputStream fOut = null;
		drawingView.setDrawingCacheEnabled(true);
		drawingView.invalidate();

		String sdcard = Environment.getExternalStorageDirectory().toString();
		File file = new File(sdcard, "wallpainter/" + fileName + ".jpg");

		// Creates the wallpainter folder when missing. Failures of createNewFile are only logged,
		// because FileOutputStream creates the file anyway.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (Exception e) {
			Log.e("wallpainter", e.toString());
		}

		try {
			fOut = new FileOutputStream(file);
		} catch (Exception e) {
			Log.e("wallpainter", e.toString());
		}
		if (drawingView.getDrawingCache() == null || fOut == null) {
			Log.e("wallpainter", "tis null");
			Toast.makeText(Painter.this, getString(R.string.failed_saved_photo), Toast.LENGTH_LONG).show();

		} else {
			drawingView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, fOut);
		}

		if (fOut != null) {

			try {

				fOut.flush();
				fOut.close();
				String scrPath = file.getAbsolutePath();
				// insertImage adds the image to the gallery and returns its content URI string.
				// That string is what callers share.
				ret = MediaStore.Images.Media.insertImage(getContentResolver(), scrPath, fileName, getString(R.string.gallery_description));
				Toast.makeText(Painter.this, getString(R.string.saved_photo) + " " + ret, Toast.LENGTH_LONG).show();

			} catch (Exception e) {
				Log.e("wallpainter", e.toString());
				Toast.makeText(Painter.this, getString(R.string.failed_saved_photo), Toast.LENGTH_LONG).show();
			}

		}
		return ret;
	}

	/**
	 * Built from the wallpaper service's package and canonical class name, so it can be compared
	 * with the component of the active live wallpaper.
	 */
	private ComponentName createLiveWallaperComponentName() {
		String thisPackage = PainterWallpaperService.class.getPackage().getName();
		String className = PainterWallpaperService.class.getCanonicalName();
		return new ComponentName(thisPackage, className);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		// A neutral button with no listener only closes the dialog.
		bld.setNeutralButton(getString(R.string.ok), null);
		bld.create().show();
	}

	/**
	 * Response 7, item already owned, counts as premium just as a new purchase does. Other
	 * failures only log and show a toast. A purchase of the remove-ads product saves the premium
	 * flag. Every failure path returns early, so only a verified purchase reaches finish(), which
	 * closes this screen.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d("wallpainter", "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime,
			// quit.
			if (mHelper == null) {
				return;
			}

			if (result.isFailure()) {
				// 7: item already owned
				if (result.getResponse() != 7) {
					complain("Error purchasing: " + result);
					Toast.makeText(getApplicationContext(), getString(R.string.payment_failed), Toast.LENGTH_LONG).show();

				} else {
					complain("Item already owned: " + result);
					alert(getString(R.string.thankyou));
					savePremiumInfo(true);
				}
				return;
			} else if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d("wallpainter", "Purchase successful.");

			if (purchase.getSku().equals(getString(R.string.productIdRemoveAds))) {

				Log.d("wallpainter", "Purchase is premium upgrade. Congratulating user.");
				alert(getString(R.string.thankyou));
				savePremiumInfo(true);

			}

			finish();
		}
	};

	/**
	 * The user counts as premium when the inventory holds a purchase of the remove-ads product
	 * that passes verifyDeveloperPayload.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d("wallpainter", "Query inventory finished.");

			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d("wallpainter", "Query inventory was successful.");

			boolean isPremium = false;

			Purchase purchasePremium = inventory.getPurchase(getString(R.string.productIdRemoveAds));
			isPremium = (purchasePremium != null && verifyDeveloperPayload(purchasePremium));

			// save data

			savePremiumInfo(isPremium);
			Log.d("wallpainter", "Saved data: isPremium = " + isPremium);
			Log.d("wallpainter", "User is " + (isPremium ? "PREMIUM" : "NOT PREMIUM"));

			Log.d("wallpainter", "Initial inventory query finished; enabling main UI.");
		}
	};

	/**
	 * Acts only on true: the flag is written to preferences and the application object, then
	 * setupAds runs. A false result leaves both unchanged, so a stored premium flag is never
	 * cleared here.
	 */
	private void savePremiumInfo(boolean isPremium) {

		if (isPremium) {

			getSharedPreferences("WALLPAINTER_STATE", MODE_PRIVATE).edit().putBoolean("PREMIUM", isPremium).commit();

			WallpainterApplication app = (WallpainterApplication) getApplication();
			app.setPremium(isPremium);

			setupAds();

		}

	}

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 * 
		 * Using your own server to store and verify developer payloads across
		 * app installations is recommended.
		 */

		return true;
	}

	/**
	 * Errors are only written to the log, and the user is not told.
	 */
	void complain(String message) {
		Log.e("wallpainter", "Error: " + message);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

		Point resolution = getResolution();

		// Saved under "CURRENT_VIEW", the key readState loads on the next onCreate, with the
		// display size stored alongside.
		Tools.saveState(drawingView, this, "CURRENT_VIEW", resolution.x, resolution.y);

	}

	private Point getResolution() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// API 13 added Display.getSize. Older versions fall back to the separate width and height
		// getters.
		if (Build.VERSION.SDK_INT >= 13) {
			display.getSize(size);
		} else {
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	@Override
	public void onBackPressed() {
		// Back opens the Splash screen and finishes this activity instead of simply closing it.
		startActivity(new Intent(this, Splash.class));
		finish();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Clears the drawing view's manager when the system reports low memory.
		drawingView.getManager().clear();
	}
}
