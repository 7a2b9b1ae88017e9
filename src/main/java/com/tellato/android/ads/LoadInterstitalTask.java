/*
 * Shows a non-cancelable loading dialog, polls AdsWrapper.nets every 200 ms on a background
 * thread, then dismisses the dialog and hands off to AdsWrapper to load an interstitial. The
 * readiness count is taken on the UI thread while the background thread waits on a latch, so this
 * task makes its isAvailable calls on the UI thread. Both a normal finish and a cancel go through
 * fireTheAd, and a non-null listener picks loadInterstitialWithAction over loadInterstitial.
 */
package com.tellato.android.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tellato.android.ads.R;
import com.tellato.android.ads.interstitials.ShowInterstital;

import java.util.concurrent.CountDownLatch;

public class LoadInterstitalTask extends AsyncTask<Void, Integer, Void> {

	private Activity activity;

	private ProgressDialog progressDialog;

	private ActionAdListener actionAdListener = null;

	public LoadInterstitalTask(Activity activity, ActionAdListener actionAdListener) {
		this.activity = activity;
		this.actionAdListener = actionAdListener;
	}

	@Override
	protected void onPreExecute() {
		try {
			// The dialog is skipped for a missing or finishing activity, leaving progressDialog
			// null; any exception while building or showing it is logged and the task goes on.
			if (activity != null && !activity.isFinishing()) {
				progressDialog = new ProgressDialog(activity, R.style.LoadingProgressDialog);
				progressDialog.setTitle(R.string.dialog_loading_title);
				progressDialog.setMessage(activity.getText(R.string.dialog_loading_message));
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(false);
				progressDialog.show();
			}
		} catch (Exception e) {
			CCLog.e("Failed to show dialog.");
		}
	}

	@Override
	protected void onCancelled(Void result) {
		super.onCancelled(result);
		fireTheAd();
	}

	private void fireTheAd() {
		try {
			// onPostExecute and onCancelled already run on the UI thread, so runOnUiThread
			// executes the hand-off at once, before the dismiss below.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (actionAdListener != null) {
						AdsWrapper.loadInterstitialWithAction(activity, actionAdListener);
					} else {
						AdsWrapper.loadInterstitial(activity);
					}
				}
			});
			progressDialog.dismiss();
		} catch (Exception e) {
			CCLog.e("Failed to dismiss or show dialog.");
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			int sleep = 0;

			// The wait is bounded by the list size minus two. With 6 networks, total is 4 and the
			// loop runs while sleep is 0 to 4, which is up to 5 polls or about 1 s. With fewer
			// than two networks, total is negative, the loop never runs and the ad is requested at
			// once.
			int total = AdsWrapper.nets.size() - 2;

			CCLog.i("LoadInterstitalTask total: " + total);

			// poll every 200 ms until enough networks report a ready interstitial
			while (sleep <= total) {
				Thread.sleep(200);
				sleep++;

				// More than total ready networks sets the counter back to total; with 6 networks
				// that takes 5 or more.
				if (checkInterstitialAvailibility() > total) {
					sleep = total;
				}

				CCLog.i("LoadInterstitalTask " + sleep);
			}
		} catch (InterruptedException e) {
			CCLog.e("LoadInterstitalTask " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Void result) {
		fireTheAd();
	}

	/**
	 * Counts the networks in AdsWrapper.nets whose isAvailable is true, among the eight classes
	 * listed. Other classes are never counted. The array lets the Runnable write the count back,
	 * and the latch waits for it to have run.
	 */
	private int checkInterstitialAvailibility() throws InterruptedException {
		final int[] total = {0};
		final CountDownLatch counted = new CountDownLatch(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Classes outside the eight cases still add to total in doInBackground but add
				// nothing to the count compared against it.
				for (ShowInterstital interstital : AdsWrapper.nets) {
					switch (interstital.getClass().getName()) {
						case "com.tellato.android.ads.interstitials.AdMobInterstitial":
							if (interstital.isAvailable()) {
								total[0]++;
							}
							break;
						case "com.tellato.android.ads.interstitials.FBInterstitial":
							if (interstital.isAvailable()) {
								total[0]++;
							}
							break;
						case "com.tellato.android.ads.interstitials.ChartBoostInterstitial":
							if (interstital.isAvailable()) {
								total[0]++;
							}
							break;
						case "com.tellato.android.ads.interstitials.AdColonyInterstitial":
							if (interstital.isAvailable()) {
								total[0]++;
							}
							break;
						case "com.tellato.android.ads.interstitials.VungleInterstitial":
							if (interstital.isAvailable()) {
								total[0]++;
							}
							break;
						case "com.tellato.android.ads.interstitials.AppNextInterstitial":
							if (interstital.isAvailable()) {
								total[0]++;
							}
							break;
						case "com.tellato.android.ads.interstitials.StartAppInterstitial":
							if (interstital.isAvailable()) {
								total[0]++;
							}
							break;
						case "com.tellato.android.ads.interstitials.SuperSonicInterstitial":
							if (interstital.isAvailable()) {
								total[0]++;
							}
							break;
					}
				}
				counted.countDown();
			}
		});
		counted.await();
		return total[0];
	}
}
