/*
 * Adapts a StartAppAd interstitial and a batch of native ads to the same show and native-ad
 * interfaces. A shared AdEventListener sets available on each load success or failure. Each path
 * that shows an ad clears the flag and calls loadAd again right after showAd, so the next ad is
 * requested as soon as one is used. Native ads are loaded once in the constructor and kept in
 * nativeAds; getNativeAds wraps them, and render lays them out as one or two rows of
 * image-and-title views that report impressions and clicks.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;
import com.tellato.android.ads.R;
import com.tellato.android.ads.nativeads.NativeAdContainer;
import com.tellato.android.ads.nativeads.NativeHeight;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.util.ArrayList;
import java.util.List;

public class StartAppInterstitial implements NativeAds, ShowInterstital, ShowInterstitalEnd {

	List<NativeAdDetails> nativeAds;
	boolean available = false;

	private StartAppAd startAppAd;
	private StartAppNativeAd startAppNativeAd;
	/**
	 * Number of native ads asked for in the constructor's load request.
	 */
	private static final int TOTAL_NATIVE_TO_LOAD = 15;

	/**
	 * The constructor's load and every reload after a show use this listener, so available follows
	 * the latest load result it reports.
	 */
	AdEventListener listener = new AdEventListener() {
		@Override
		public void onReceiveAd(Ad ad) {
			available = true;
			CCLog.i("StartAppInterstitial receive ad: " + available + " ready: " + ad.isReady());
		}

		@Override
		public void onFailedToReceiveAd(Ad ad) {
			available = false;
			CCLog.i("StartAppInterstitial receive ad failed: " + available);
		}
	};

	Activity activity;

	public StartAppInterstitial(Activity activity, StartAppAd startAppAd, StartAppNativeAd startAppNativeAd) {
		this.activity = activity;
		this.startAppAd = startAppAd;
		this.startAppNativeAd = startAppNativeAd;

		// This is the only native load. nativeAds stays null until it succeeds, and a failure is
		// only logged.
		this.startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(TOTAL_NATIVE_TO_LOAD)
				.setAutoBitmapDownload(true).setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE100X100), new AdEventListener() {
			@Override
			public void onReceiveAd(Ad ad) {
				nativeAds = StartAppInterstitial.this.startAppNativeAd.getNativeAds();
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
				CCLog.w("Error while loading Ad");
			}
		});

		this.startAppAd.loadAd(listener);
		CCLog.i("StartAppInterstitial init");
	}

	@Override
	public boolean isAvailable() {
		CCLog.i("StartAppInterstitial available:" + available);
		return available;
	}

	@Override
	public boolean show(Activity activity) {
		CCLog.i("StartAppInterstitial show interstitial");
		// Shows without checking available and always returns true. The flag is cleared and a new
		// load starts straight after showAd.
		available = false;
		startAppAd.showAd();
		startAppAd.loadAd(listener);
		return true;
	}

	@Override
	public boolean showEnd(Activity activity, final EndAdListener clickInterface) {
		boolean show = true;
		CCLog.i("StartAppInterstitial show interstitial");
		// Only a ready ad is shown, and the end callback then runs when the ad is hidden or fails
		// to display. When nothing is ready, false is returned and the callback is not run here,
		// unlike FBInterstitial.showEnd.
		if (available) {
			startAppAd.showAd(new AdDisplayListener() {

				@Override
				public void adHidden(Ad ad) {
					clickInterface.onClick();
				}

				@Override
				public void adDisplayed(Ad ad) {
				}

				@Override
				public void adClicked(Ad ad) {
				}

				@Override
				public void adNotDisplayed(Ad ad) {
					clickInterface.onClick();
				}
			});
			available = false;
			startAppAd.loadAd(listener);
		} else {
			show = false;
		}
		return show;
	}

	@Override
	public List<NativeAdContainer> getNativeAds() {
		// Builds a fresh list on each call, with one container per loaded ad; the list is empty
		// until the native load has succeeded.
		List<NativeAdContainer> ads = new ArrayList<>();
		if (nativeAds != null) {
			for (NativeAdDetails nativeAdDetails : nativeAds) {
				ads.add(new NativeAdContainer(nativeAdDetails));
			}
		}
		return ads;
	}

	@Override
	public boolean showWithAction(Activity activity, final ActionAdListener actionAdListener) {
		boolean show = true;
		// When no ad is ready, a reload is still started and false is returned without running the
		// action.
		if (isAvailable()) {
			startAppAd.showAd(new AdDisplayListener() {
				// A click is followed by the hide, which then must not run the action again.
				boolean clicked = false;

				@Override
				public void adHidden(Ad ad) {
					if (!clicked) actionAdListener.startAction();
				}

				@Override
				public void adDisplayed(Ad ad) {
				}

				@Override
				public void adClicked(Ad ad) {
					clicked = true;
					actionAdListener.startAction();
				}

				@Override
				public void adNotDisplayed(Ad ad) {
					// Running the action here lets the caller continue even when the ad fails to
					// show.
					actionAdListener.startAction();
				}
			});
			available = false;
			startAppAd.loadAd(listener);
		} else {
			startAppAd.loadAd(listener);
			show = false;
		}
		return show;
	}

	@Override
	public void render(final Context context, LinearLayout linkLayout, NativeHeight height) {
		// Nothing is added to linkLayout while no native ads have loaded.
		if (nativeAds != null && nativeAds.size() > 0) {
			CCLog.i("StartAppInterstitial render native ads");

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// HEIGHT_300 and HEIGHT_400 split the ads over two rows; every other height puts all
			// of them in one row.
			switch (height) {
				case HEIGHT_300:
					prepare2lines(context, linkLayout, inflater);
					break;
				case HEIGHT_400:
					prepare2lines(context, linkLayout, inflater);
					break;
				default:
					// With linkLayout as root, inflate attaches the layout and returns linkLayout
					// itself, so findViewById below searches the whole of linkLayout.
					View container = inflater.inflate(R.layout.natvie_ad_render, linkLayout);
					LinearLayout adsLayout = (LinearLayout) container.findViewById(R.id.layoutAds);
					for (final NativeAdDetails nativeAdDetails : nativeAds) {

						// An impression is sent for every ad each time render runs, before its
						// view is built.
						nativeAdDetails.sendImpression(context);
						// Passing false for attachToRoot takes the layout params from adsLayout
						// while leaving the attaching to the explicit addView below.
						View view = inflater.inflate(R.layout.natvie_ad_part, adsLayout, false);

						view.setX(0);
						ImageView imgNativeAd = (ImageView) view.findViewById(R.id.imgNativeAd);
						imgNativeAd.setImageBitmap(nativeAdDetails.getImageBitmap());

						imgNativeAd.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								nativeAdDetails.sendClick(context);
							}
						});

						TextView txtNativeAdTitle = (TextView) view.findViewById(R.id.txtNativeAdTitle);
						txtNativeAdTitle.setText(nativeAdDetails.getTitle());
						adsLayout.addView(view);
					}
					break;
			}
		}
	}

	private void prepare2lines(final Context context, LinearLayout linkLayout, LayoutInflater inflater) {
		CCLog.i("StartAppInterstitial prepare2lines");
		View container = inflater.inflate(R.layout.natvie_ad_render_300dp, linkLayout);
		int number = 0;
		// alternate ads between the two rows
		for (final NativeAdDetails nativeAdDetails : nativeAds) {
			CCLog.i("StartAppInterstitial number: " + number % 2);
			// Even positions go to the first row and odd ones to the second. For example, 5 ads
			// split 3 and 2: indexes 0, 2 and 4 go to layoutAds1, and 1 and 3 go to layoutAds2.
			LinearLayout adsLayout = (LinearLayout) container.findViewById(number % 2 == 0 ? R.id.layoutAds1 : R.id.layoutAds2);

			nativeAdDetails.sendImpression(context);
			View view = inflater.inflate(R.layout.natvie_ad_part, adsLayout, false);
			ImageView imgNativeAd = (ImageView) view.findViewById(R.id.imgNativeAd);
			imgNativeAd.setImageBitmap(nativeAdDetails.getImageBitmap());

			imgNativeAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					nativeAdDetails.sendClick(context);
				}
			});

			TextView txtNativeAdTitle = (TextView) view.findViewById(R.id.txtNativeAdTitle);
			txtNativeAdTitle.setText(nativeAdDetails.getTitle());
			adsLayout.addView(view);
			number++;
		}
	}
}
