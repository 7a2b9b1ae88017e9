/*
 * Shows the launch screen of the app. It initialises the ad SDK and loads the premium flag before
 * the base activity sets up, then positions a loading spinner and a start button and, two seconds
 * later, swaps the spinner for the button. Premium users go straight to the painter and get no
 * ads. Other users get an interstitial, a more-apps button, an offerwall when one is available,
 * and an end interstitial that must be dismissed before the back key closes the screen.
 */
package com.ixtanor.animateddrawings;

import kits.sdk.android.base.SdkInitializer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tellato.ads.AdsWrapper;
import com.tellato.ads.AdClickListener;
import com.mediation.ads.wrapper.offerwalls.Offerwall;
import com.adkit.setup.AdsConfig;
import com.adkit.setup.core.AdsCallbacks;
import com.ixtanor.crosspromo.CrossPromoActivity;
import com.ironsource.mobilcore.MobileCore;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends BaseActivity
        implements Const, ConstAds {
	


	/**
	 * Its background thread fires loadFinished once; onDestroy cancels it.
	 */
	Timer timer = new Timer();
	Button buttonStartPainting;
	ImageView buttonofferwall;
	ProgressBar progressBarLoading;
	Button buttonMyOtherApps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        SdkInitializer.init(this, new AdsConfig(), new AdsCallbacks());

        WallpainterApplication app = (WallpainterApplication) getApplication();

		SharedPreferences state = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
		// Must run before super.onCreate (setupAds), startAds and onBackPressed, which read the premium flag.
		app.setPremium(state.getBoolean("PREMIUM", false));
		super.onCreate(savedInstanceState);
		Log.i("wallpainter", "Premium: " + app.isPremium());

		// get screen width
        Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		// Older platforms lack getSize, so the deprecated width and height getters are used there.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		} else {
			size.x = display.getWidth(); // deprecated
			size.y = display.getHeight(); // deprecated
		}
		
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		buttonStartPainting = (Button)findViewById(R.id.buttonStartPainting);
		buttonMoreFreeApps = (ImageButton) findViewById(R.id.buttonMoreFreeApps);
		buttonMyOtherApps = (Button) findViewById(R.id.buttonMyOtherApps);
		buttonofferwall = (ImageView) findViewById(R.id.buttonOfferWall);
		buttonMyOtherApps.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
				Intent cross = new Intent(Splash.this, CrossPromoActivity.class);
				cross.putExtra("CROSS_TYPE", "launcher");
				startActivity(cross);
			}
		});
		progressBarLoading = (ProgressBar)findViewById(R.id.progressBarLoading);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)progressBarLoading.getLayoutParams();
		// Top margin is two thirds of the screen width with integer division, e.g. 1080 gives
		// 1080/3*2 = 720; the spinner and the button share this spot.
		params.setMargins(0, size.x/3*2, 0, 0);
		progressBarLoading.setLayoutParams(params);

		params = (LinearLayout.LayoutParams)buttonStartPainting.getLayoutParams();
		params.setMargins(0, size.x/3*2, 0, 0);
		buttonStartPainting.setLayoutParams(params);
		getPreferences();
		startAds();

		Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
		progressBarLoading.startAnimation(animationFadeIn);

		buttonStartPainting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				startPainter();
			}
		});
		if(app.isPremium()) {
			// Premium users skip the splash; startPainter also finishes this activity.
			startPainter();
		}
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, so loadFinished hands the view changes to the UI
				// thread.
				loadFinished();
			}
		}, 2000);

        setupAdsDirect2Market();
	}

	private void startAds() {
		if(!((WallpainterApplication) getApplication()).isPremium()) {
            loadInterstitial();
			buttonMoreFreeApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobileCore.directToMarket(Splash.this);
                    // Stops any animation set on the button once it has been tapped.
                    v.clearAnimation();
                }
            });
		} else {
			buttonMoreFreeApps.setVisibility(View.GONE);
		}
	}

	private void loadFinished() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
				buttonStartPainting.setVisibility(View.VISIBLE);
				progressBarLoading.setVisibility(View.GONE);
			}
		});
	}
	
	private void startPainter() {
		startActivity(new Intent(this, Painter.class));
		// Finishing keeps the splash out of the back stack behind the painter.
		finish();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Prepared again on every resume; the button gets a click handler only when an offerwall
		// is returned.
		final Offerwall offerWall = AdsWrapper.prepareOfferwall(this, buttonofferwall);
		if(offerWall != null) {
			buttonofferwall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    offerWall.show();
                }
            });
		}
	}

    @Override
    public void onBackPressed() {
        if(((WallpainterApplication) getApplication()).isPremium()) {
            finish();
        } else {
            // For non-premium users the activity closes only when the ad callback fires.
            AdsWrapper.showEndInterstitial(this, new AdClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        }
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	private void getPreferences() {
		SharedPreferences prefs = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
		((WallpainterApplication) getApplication()).setSpacing(Integer.valueOf(
				prefs.getString("SETTINGS_SPACING", "75")));
	}



	
}
