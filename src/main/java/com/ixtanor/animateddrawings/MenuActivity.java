/*
 * Runs the menu screen. It loads the premium flag and brush spacing from the WALLPAINTER_STATE
 * preferences, shows a progress bar that gives way to the start button two seconds later, and
 * lists cross-promo items. Each onResume first sets up the CrossPromoLogic instance and then fills
 * the list from the set chosen by crossType, so refreshData depends on crossPromoLogic having been
 * assigned. Non-premium users start the painter and leave the screen through the end interstitial,
 * while premium users do both at once. Tapping a list row opens its url with ACTION_VIEW.
 */
package com.ixtanor.animateddrawings;

import a.a.a.a.c;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.a.a.a_2;
import com.tellato.ads.AdClickListener;
import com.tellato.ads.AdsWrapper;
import com.ixtanor.crosspromo.CrossPromoActivity;
import com.ixtanor.crosspromo.CrossPromoConsts;
import com.ixtanor.crosspromo.CrossPromoItem;
import com.ixtanor.crosspromo.CrossPromoListViewAdapter;
import com.ixtanor.crosspromo.CrossPromoLogic;
import com.ixtanor.crosspromo.CrossPromoRefreshable;
import com.ixtanor.crosspromo.CrossPromoSet;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MenuActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        Const, ConstAds, CrossPromoRefreshable {

    Button buttonStartPainting;
    Button buttonMyOtherApps;
    @InjectView(R.id.list)
    ListView listView;
    ProgressBar progressBarLoading;
    /**
     * Runs the two-second load delay on its own thread. It is cancelled in onDestroy, and a
     * cancelled Timer cannot schedule again.
     */
    Timer timer = new Timer();
    /**
     * Chooses which list of the cross-promo set refreshData shows.
     */
    String crossType = "launcher";
    /**
     * Holds the rows given to the current adapter; onItemClick indexes this list by the tapped
     * position, so both must stay the same list.
     */
    List<CrossPromoItem> rowItems;
    /**
     * Stays null until refreshCrosspromo assigns it in onResume.
     */
    CrossPromoLogic crossPromoLogic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c.a(this, new a_2(), new com.a.a.a.a_2());

        WallpainterApplication application = (WallpainterApplication) getApplication();
        SharedPreferences preferences = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
        // A missing PREMIUM key counts as not premium.
        application.setPremium(preferences.getBoolean("PREMIUM", false));
        // super.onCreate runs setupAds, which reads the premium flag
        super.onCreate(savedInstanceState);
        Log.i("wallpainter", "Premium: " + application.isPremium());

        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Window features must be requested before content is set, so requestWindowFeature has to
        // stay above this call.
        setContentView(R.layout.activity_menu);
        // Needs the layout set above, because listView is looked up in it; the two buttons and the
        // progress bar are found by hand below.
        ButterKnife.inject(this);
        buttonStartPainting = (Button) findViewById(R.id.buttonStartPainting);
        buttonMyOtherApps = (Button) findViewById(R.id.buttonMyOtherApps);

        buttonMyOtherApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent crossPromoIntent = new Intent(
                        MenuActivity.this, CrossPromoActivity.class);
                // The other-apps screen is asked for the wall list, while this screen's own list
                // follows crossType.
                crossPromoIntent.putExtra("CROSS_TYPE", "wall");
                startActivity(crossPromoIntent);
            }
        });

        progressBarLoading = (ProgressBar) findViewById(R.id.progressBarLoading);
        // With no stored spacing, 75 is used; Integer.valueOf throws NumberFormatException if the
        // stored string is not a whole number.
        getPreferences();

        Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        progressBarLoading.startAnimation(animationFadeIn);

        buttonStartPainting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPainter();
            }
        });

        // After 2000 ms the timer thread calls loadFinished, which hands the view changes to the
        // UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadFinished();
            }
        }, 2000);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void refreshData() {
        // A null crossType falls back to launcher, and any value other than the three named cases
        // shows the wall list; for example, "settings" picks the settings list.
        if (crossType == null) {
            crossType = "launcher";
        }
        switch (crossType) {
            case "wall":
                rowItems = crossPromoLogic.getCrossPromoSet().wall;
                break;

            case "launcher":
                rowItems = crossPromoLogic.getCrossPromoSet().launcher;
                break;

            case "settings":
                rowItems = crossPromoLogic.getCrossPromoSet().settings;
                break;

            default:
                rowItems = crossPromoLogic.getCrossPromoSet().wall;
                break;
        }

        // Each refresh builds a new adapter and loads the font from assets again, replacing the
        // previous adapter outright.
        CrossPromoListViewAdapter crossPromoListViewAdapter =
                new CrossPromoListViewAdapter(
                        this, R.layout.custom_list_item,
                        rowItems, Typeface.createFromAsset(getAssets(), "fonts/theboldfont.ttf"));
        listView.setAdapter(crossPromoListViewAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Rows with a null or empty url ignore the tap.
        if (rowItems.get(position).url != null && rowItems.get(position).url.length() > 0) {
            Intent marketIntent = new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse(rowItems.get(position).url));
            startActivity(marketIntent);
        }
    }

    /**
     * This method is called when the load is finished
     */
    private void loadFinished() {
        // Called from the timer thread, so the visibility changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonStartPainting.setVisibility(View.VISIBLE);
                progressBarLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This method starts the painting activity
     */
    private void startPainter() {

        boolean isPremium =
                ((WallpainterApplication) getApplication())
                        .isPremium();

        // For non-premium users, Painter starts only when the end interstitial calls onClick, not
        // directly here.
        if (!isPremium) {
            AdsWrapper.showEndInterstitial(this, new AdClickListener() {
                @Override
                public void onClick() {
                    Intent i = new Intent(MenuActivity.this, Painter.class);
                    startActivity(i);
                }
            });
        } else {
            Intent i = new Intent(this, Painter.class);
            startActivity(i);
        }

    }

    @Override
    public void onBackPressed() {
        // super is not called. As in Splash, non-premium users close through the end
        // interstitial; finish runs only from its callback.
        if (((WallpainterApplication) getApplication()).isPremium()) {
            finish();
        } else {
            AdsWrapper.showEndInterstitial(this, new AdClickListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        }
    }

    /**
     * Sets up the cross-promo logic as CrossPromoActivity does, with this screen as the one it
     * refreshes: the initial set when none is stored, a download when the set is due.
     */
    private void refreshCrosspromo() {
        crossPromoLogic = CrossPromoLogic.getInstance();
        crossPromoLogic.initialize(CrossPromoConsts.appId, this);
        // A set that is already stored is kept; the initial one is saved only when
        // getCrossPromoSet returns null.
        if (crossPromoLogic.getCrossPromoSet() == null) {
            crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(CrossPromoConsts.appId));
        }
        if (crossPromoLogic.ifDownloadNewData()) {
            crossPromoLogic.downloadData();
        }
    }

    /**
     * Loads the stored brush spacing into the application.
     */
    private void getPreferences() {
        SharedPreferences preferences = getSharedPreferences("WALLPAINTER_STATE", Context.MODE_PRIVATE);
        ((WallpainterApplication) getApplication()).setSpacing(Integer.valueOf(preferences.getString("SETTINGS_SPACING", "75")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops a pending loadFinished if the activity is destroyed within the first
        // two seconds.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshCrosspromo must come first, because refreshData dereferences crossPromoLogic,
        // which only refreshCrosspromo assigns.
        refreshCrosspromo();
        refreshData();
    }
}
