/*
 * Keeps one process-wide set of interstitial networks, built once from an AdConfigBuilder, and
 * picks which one to show by drawing a number from 0 to 99. init runs one step per network in a
 * fixed order. Each configured step creates the SDK objects, adds the network to adNetworks and
 * claims a run of consecutive integer slots in adProbabilityMap. Networks that can close a session
 * also claim slots in endProbabilityMap. showAd and showEndInterstitial draw a slot, use its
 * network if it is available and otherwise fall back through the stored networks. All state is
 * static, so the show methods only reach a network after init has run.
 */
package com.tellato.ads;

import android.app.Activity;
import android.provider.Settings.Secure;
import android.view.View;

import com.mediation.ads.wrapper.networks.AdNetwork;
import com.mediation.ads.wrapper.networks.AdmobNetwork;
import com.mediation.ads.wrapper.networks.ChartboostNetwork;
import com.mediation.ads.wrapper.networks.EndAdNetwork;
import com.mediation.ads.wrapper.networks.MMediaNetwork;
import com.mediation.ads.wrapper.networks.MobileCoreNetwork;
import com.mediation.ads.wrapper.networks.StartAppNetwork;
import com.mediation.ads.wrapper.networks.VungleNetwork;
import com.mediation.ads.wrapper.offerwalls.Offerwall;
import com.mediation.ads.wrapper.offerwalls.StartAppOfferwall;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.millennialmedia.android.MMInterstitial;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.StartAppNativeAd;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * This SDK adapter will pick the appropriate ad to display based on a
 * probability percentage.
 * 
 * @see AdConfigBuilder
 * 
 */
public class AdsWrapper
{
	// 0 = verbose (info messages are logged), 1 = release
	protected static int debugLogLevel = 1;

	/**
	 * Set only at the end of init. A later init call is ignored, and showEndInterstitial and
	 * getAdsIdentifier check this flag.
	 */
	private static boolean initialised = false;
	/**
	 * Maps a slot number to a network. addNetworkProbability hands out slots consecutively from 0,
	 * so a network with weight 30 owns 30 keys. Keys of 100 or above are never drawn, because the
	 * draw is nextInt(100).
	 */
	private static Map<Integer, AdNetwork> adProbabilityMap = new HashMap<Integer, AdNetwork>();
	/**
	 * Uses the same slot scheme for the end-of-session draw. Only the MobileCore, StartApp and
	 * mmedia steps add to it, and each casts its network to EndAdNetwork.
	 */
	private static Map<Integer, EndAdNetwork> endProbabilityMap = new HashMap<Integer, EndAdNetwork>();
	/**
	 * Holds the networks in init order (MobileCore, Admob, Vungle, Chartboost, StartApp, mmedia),
	 * each only if configured. showAd walks this list for its fallbacks and uses its first entry
	 * when the draw hits no slot.
	 */
	private static List<AdNetwork> adNetworks = new ArrayList<AdNetwork>();
	/**
	 * Filled only by the StartApp step. prepareOfferwall hands out the first entry.
	 */
	private static List<Offerwall> offerwalls = new ArrayList<Offerwall>();

	private static List<Object> adSdkObjects = new ArrayList<Object>();
	private static List<Object> adSdkEndObjects = new ArrayList<Object>();

	private static Activity activity;
	private static String androidId;
	private static AdConfigBuilder config;
	
	
	/**
	 * Kept static so the AdListener's onAdClosed can reload it through loadInterstitial.
	 */
	private static InterstitialAd admobInterstitial;
	private static MMInterstitial mmediaInterstitial;
    static VunglePub vunglePub = null;
    static Chartboost chartboost = null;
    static StartAppAd startAppAd = null;
    static StartAppNativeAd startAppNativeAd = null;

	private static Random random = new Random();

	private AdsWrapper()
	{
	}

	public static void init(Activity act, AdConfigBuilder cfg )
	{
		// A second call keeps the first configuration; its cfg is dropped with only a warning.
		if( initialised )
		{
		    AdsLog.logWarning( "AdsWrapper already initialised." );
			return;
		}

		activity = act;
		
		// Must be assigned before the network steps, which read the static config alongside their
		// cfg argument; here both are the same object.
		config = cfg;
		
		androidId = Secure.getString( activity.getContentResolver(), Secure.ANDROID_ID );

		AdsLog.logInfo( "Initializing Ads..." );

		// ProbabilityState is an inner, non-static class, so it needs an enclosing AdsWrapper
		// instance, and this throwaway instance exists for that. The state carries the next free
		// slot of both maps across all six steps.
		AdsWrapper aw = new AdsWrapper();
		AdsWrapper.ProbabilityState state= aw.new ProbabilityState();

		// This order fixes both the slot ranges and the adNetworks order. For example, MobileCore
		// at 30 and Admob at 50 give MobileCore keys 0–29 and Admob keys 30–79, leaving 80–99
		// unassigned.
		initMobileCore( cfg, state );
		initAdmob( cfg, state );
		initVungle( cfg, state );
		initChartboost( cfg, state );
		initStartApp( cfg, state );
		initMMedia( cfg, state );

		// Reached only if no step throws; the Vungle step is the only one that catches its own
		// exceptions.
		initialised = true;
	}

	/**
	 * StartApp takes part in both draws and supplies the only offerwall. The offerwall is
	 * registered whenever this step runs.
	 */
	private static void initStartApp(AdConfigBuilder aCfg, ProbabilityState state) {
		if(config.startAppId != null && aCfg.startAppDevId != null
				&& aCfg.startAppProbability > 0 ) {
			AdsLog.logInfo( "Initializing StartApp: " + aCfg.startAppProbability);
			StartAppSDK.init(activity, aCfg.startAppDevId, aCfg.startAppId, false);
			startAppAd = new StartAppAd(activity);
			startAppNativeAd = new StartAppNativeAd(activity);
			AdNetwork adSdk = new StartAppNetwork(startAppAd, startAppNativeAd);
			if(aCfg.startAppProbability > 0) {
				adNetworks.add(adSdk);
				adSdkEndObjects.add(adSdk);
				adSdkObjects.add(adSdk);
				addNetworkProbability(aCfg.startAppProbability, state, adSdk);
                // The cast requires StartAppNetwork to be an EndAdNetwork, or a ClassCastException
                // is thrown. An end weight of 0 adds no end slots.
                addEndProbability(aCfg.startAppEndProbability, state, (EndAdNetwork) adSdk);
			}

			Offerwall ow =  new StartAppOfferwall(startAppAd);
            offerwalls.add(ow);
		}
	}

	/**
	 * Applies a builder's listener and a default callback for MobileCore. It neither calls
	 * MobileCore.init nor touches the slot maps, and it does nothing unless a key is set and the
	 * weight is positive.
	 */
	public static void configureMobileCore( final AdConfigBuilder cfg ) {
		if( cfg.mobileCoreKey != null
				&& cfg.mobileCoreProbability > 0
				){
            AdsLog.logInfo("Initializing MobileCore: " + cfg.mobileCoreProbability);

            {
                if(cfg.adUnitEventListener!=null) {
                    AdsLog.logInfo("Initializing MobileCore DirectToMarket");
                    MobileCore.setAdUnitEventListener(cfg.adUnitEventListener);
                }
            }

            {
                if(cfg.callbackResponse!=null) {
                    AdsLog.logInfo("Initializing MobileCore Callback Response");
                } else {
                    AdsLog.logInfo("Initializing Fake MobileCore Callback Response");
                    // Writes a no-op callback into the caller's builder, so later reads of
                    // cfg.callbackResponse are non-null.
                    cfg.callbackResponse = new CallbackResponse()
                    {
                        @Override
                        public void onConfirmation(CallbackResponse.TYPE type)
                        {
                            //Nothin', just need to set something
                        }
                    };
                }
            }
        }
	}

	/**
	 * Chartboost joins only the main draw; its network is never added to the end map.
	 */
	private static void initChartboost(AdConfigBuilder aCfg, ProbabilityState state) {
		if(config.chartboostAppId != null && aCfg.chartboostAppSignature != null && aCfg.chartboostProbability
				> 0) {
			AdsLog.logInfo( "Initializing ChartBoost: " + aCfg.chartboostProbability);
			chartboost = Chartboost.sharedChartboost();
			chartboost.onCreate(activity, config.chartboostAppId, config.chartboostAppSignature, null);
			AdNetwork adSdk = new ChartboostNetwork( chartboost );
			if( aCfg.chartboostProbability > 0 ) {
				adNetworks.add(adSdk);
				addNetworkProbability(aCfg.chartboostProbability, state, adSdk);
			}
		}
	}

	/**
	 * This step is gated on the weight alone. The apid is passed through to both the interstitial
	 * and the network as given.
	 */
	private static void initMMedia(AdConfigBuilder aCfg, ProbabilityState state) {
		if(aCfg.mmediaProbability > 0){
			AdsLog.logInfo("Initializing mmedia: " + aCfg.mmediaProbability + " -- " + aCfg.mmediaApid);
			mmediaInterstitial = new MMInterstitial(activity);
			mmediaInterstitial.setApid(aCfg.mmediaApid);
			AdNetwork adSdk = new MMediaNetwork(mmediaInterstitial, aCfg.mmediaApid);
			if( aCfg.mmediaProbability > 0 ) {
				adNetworks.add(adSdk);
				addNetworkProbability(aCfg.mmediaProbability, state, adSdk);
                // As with StartApp, the cast requires MMediaNetwork to be an EndAdNetwork.
                addEndProbability(aCfg.mmediaEndProbability, state, (EndAdNetwork) adSdk);
			}
		}
	}

	/**
	 * An exception from getInstance, init or the network constructor is logged and swallowed.
	 * Vungle then stays out of adNetworks and the slot maps, and the later steps still run.
	 */
	private static void initVungle(AdConfigBuilder aCfg, ProbabilityState state) {
		if(config.vungleAppId != null && aCfg.vungleProbability > 0) {
		    try
            {
                vunglePub = VunglePub.getInstance();
                AdsLog.logInfo( "Initializing Vungle: " + aCfg.vungleProbability);
                vunglePub.init(activity, config.vungleAppId);
                AdNetwork adSdk = new VungleNetwork( vunglePub );
                if( aCfg.vungleProbability > 0 )
                {
                    adNetworks.add(adSdk);
                    addNetworkProbability(aCfg.vungleProbability, state, adSdk);
                }
            }
            catch( Exception e )
            {
                AdsLog.logError("Failed to init the vungle...");
            }
		}
	}

	/**
	 * Creates the interstitial and starts its first load here, so an ad can be ready before the
	 * first showAd.
	 */
	private static void initAdmob(AdConfigBuilder aCfg, ProbabilityState state) {
		if(config.admobUnitId != null && config.admobProbability > 0) {
			AdsLog.logInfo( "Initializing AdmobInterstitial: " + aCfg.admobProbability);
			admobInterstitial = new InterstitialAd(activity);
			admobInterstitial.setAdUnitId(config.admobUnitId);

			admobInterstitial.setAdListener( new AdListener()
			{
				@Override
				public void onAdClosed()
				{
					// Reloading on close queues the next ad, because an interstitial that has been
					// shown must be loaded again before it can show another.
					super.onAdClosed();
					AdsLog.logInfo( "Admob intersitial closed" );
					loadInterstitial();
				}

				@Override
				public void onAdLoaded()
				{
					AdsLog.logInfo( "Admob intersitial loaded" );
				}

				@Override
				public void onAdOpened()
				{
					super.onAdOpened();
					AdsLog.logInfo( "Admob intersitial opened" );
				}

				@Override
				public void onAdFailedToLoad( int errorCode )
				{
					// A failed load is only logged; nothing retries it until the next close.
					AdsLog.logInfo("Failed to load: " + String.format("onAdFailedToLoad (%s)", getErrorMessage(errorCode)));
				}
			} );

			loadInterstitial();

			AdNetwork adSdk = new AdmobNetwork( admobInterstitial );
			if( aCfg.admobProbability > 0 ) {
				adNetworks.add(adSdk);
				addNetworkProbability(aCfg.admobProbability, state, adSdk);
			}
		}
	}

	/**
	 * MobileCore.init runs whenever a key is set, even with weight 0. Only a positive weight adds
	 * the network to the draws.
	 */
	private static void initMobileCore( final AdConfigBuilder aCfg, ProbabilityState state )
	{
		if(config.mobileCoreKey != null){
			AdsLog.logInfo( "Initializing MobileCore: " + aCfg.mobileCoreProbability);
			MobileCore.init( activity, config.mobileCoreKey, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL,
					MobileCore.AD_UNITS.DIRECT_TO_MARKET,
					MobileCore.AD_UNITS.STICKEEZ );
			{
				if(config.adUnitEventListener!=null) {
					AdsLog.logInfo("Initializing MobileCore DirectToMarket");
					MobileCore.setAdUnitEventListener(config.adUnitEventListener);
				}
			}

			{
				if(config.callbackResponse!=null) {
					AdsLog.logInfo("Initializing MobileCore Callback Response");
				} else {
					AdsLog.logInfo("Initializing Fake MobileCore Callback Response");
					// With no callback supplied, a no-op one is stored on the shared config, so
					// MobileCoreNetwork always receives a non-null callback.
					config.callbackResponse = new CallbackResponse()
					{
						@Override
						public void onConfirmation(CallbackResponse.TYPE type)
						{
							//Nothin', just need to set something
						}
					};
				}
			}
			AdNetwork adSdk = new MobileCoreNetwork(config.callbackResponse);
			if( aCfg.mobileCoreProbability > 0 ) {
				adNetworks.add(adSdk);
				addNetworkProbability(aCfg.mobileCoreProbability, state, adSdk);
                // The cast requires MobileCoreNetwork to be an EndAdNetwork.
                addEndProbability(aCfg.mobileCoreEndProbability, state, (EndAdNetwork) adSdk);
			}
		}
	}

	/**
	 * Claims aProbability keys starting at the shared counter, then advances the counter. With the
	 * counter at 30 and a weight of 50, keys 30–79 map to adSdk and the counter becomes 80. A
	 * weight of 0 adds nothing.
	 */
	private static void addNetworkProbability(int aProbability, ProbabilityState state, AdNetwork adSdk) {
		AdsLog.logInfo("Adding probability Start: " + state.networkProbabilityCount + " - " + (state.networkProbabilityCount
		+ aProbability));
		int noOfitems = state.networkProbabilityCount + aProbability;
		for( int i = state.networkProbabilityCount; i < noOfitems; i++ )
		{
			adProbabilityMap.put( i, adSdk );
		}
		state.networkProbabilityCount = noOfitems;
	}

	/**
	 * Uses the same slot scheme on the end counter. That counter is separate, so a network's end
	 * range need not line up with its main range. Callers pass end weights that may be 0, which
	 * adds no keys.
	 */
	private static void addEndProbability( int aProbability, ProbabilityState state, EndAdNetwork adSdk )
    {
        AdsLog.logInfo("Adding probability END: " + state.endProbabilityCount + " - " + (state.endProbabilityCount + aProbability));

        int noOfitems = state.endProbabilityCount + aProbability;
        for( int i = state.endProbabilityCount; i < noOfitems; i++ )
        {
            endProbabilityMap.put( i, adSdk );
        }
        state.endProbabilityCount = noOfitems;

    }

    /**
     * One instance lives for a single init call. Each counter is the next unused slot key in its
     * map.
     */
    class ProbabilityState{
		public Integer networkProbabilityCount = 0;
        public Integer endProbabilityCount = 0;
	}

	/**
	 * Builds a fresh request each time and registers every entry in TestDeviceIds as a test
	 * device. It needs admobInterstitial to be set, which only initAdmob does before calling it.
	 */
	private static void loadInterstitial(){
		AdsLog.logInfo("Start loadin interstital...");
		AdRequest.Builder builder = new AdRequest.Builder();
		for(String tdid: TestDeviceIds.testDeviceIds){
			builder.addTestDevice(tdid);
		}

		AdRequest adRequest = builder.build();

		admobInterstitial.loadAd( adRequest );
	}

    /**
     * Unknown codes give an empty string, so the failure log then shows empty parentheses.
     */
    private static String getErrorMessage(int errorCode) {
        String errString = "";

        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errString = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errString = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errString = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errString = "No fill";
                break;
            default:
                break;
        }

        return errString;
    }

    public static void setDebugLogLevel(int level) {
		// Any other value keeps the current level. The warning appears at any level, because
		// logWarning is not gated.
		if (level == 0 || level == 1) {
			debugLogLevel = level;
		} else {
            AdsLog.logWarning("Warning: You should pass in " +
                    "TellaToAds.VERBOSE or TellaToAds.RELEASE into TellaToAds.setDebugLogLevel()");
		}
	}
	
	/**
	 * When no end network is shown, or init has not run, listener.onClick is called directly so
	 * the caller can go on. Otherwise the listener is handed to the shown network.
	 */
	public static void showEndInterstitial(Activity activity, AdClickListener listener )
    {
        if(isInitialised()) {
            boolean shown = false;

            AdsLog.logInfo("End interstital size: " + endProbabilityMap.size());
            if (endProbabilityMap.size() > 0) {
                int max = 100;
                // The draw is matched against the slot keys. For example, MobileCore end 40 and
                // StartApp end 60 fill keys 0–99. With only MobileCore at 40, a draw of 70 finds
                // no key and falls through to the scan below.
                int randomId = random.nextInt(max);
                AdsLog.logInfo("Rnadom id end: " + randomId);

                EndAdNetwork randomItem = endProbabilityMap.get(randomId);

                if (randomItem != null && randomItem.isAvailable()) {
                    randomItem.show(activity, listener);
                    shown = true;
                } else {
                    // Scans the values in HashMap order, which is not defined. Each network
                    // appears once per slot it owns, and the loop stops at the first available
                    // one.
                    for (EndAdNetwork item : endProbabilityMap.values()) {
                        if (item.isAvailable()) {
                            item.show(activity, listener);
                            shown = true;
                            break;
                        }
                    }
                }
            }

            if (!shown) {
                AdsLog.logInfo("No end netwok");
                listener.onClick();
            }
        } else {
            AdsLog.logInfo("Not initialized");
            listener.onClick();
        }
    }

	
	/**
	 * Unlike showEndInterstitial, this does not check isInitialised. Before init both collections
	 * are empty, so nothing is shown.
	 */
	public static void showAd(Activity activity)
	{
	    int max = 100;
        int randomId = random.nextInt(max);
        AdsLog.logInfo("cc-random: " + randomId);
		AdNetwork randomItem = adProbabilityMap.get(randomId);
    
		// A draw that hits no slot goes to the first configured network, so unassigned weight
		// favours the earliest network in init order.
		if(randomItem == null && adNetworks.size() > 0) {
			randomItem = adNetworks.get(0);
		}
		
		if (randomItem != null)
		{
			if (!randomItem.isAvailable())
			{
                boolean shown = false;
                // Takes the first other network that reports available. The loop stops after that
                // one attempt even if show returns false.
                for( AdNetwork item : adNetworks )
                {
                    if( item != randomItem )
                    {
                        if( item.isAvailable() )
                        {
                            shown = item.show(activity);
                            break;
                        }
                    }
                }

                // As a last resort, the first MobileCoreNetwork in the list is shown without
                // checking availability.
                if( !shown )
				{
                    for( AdNetwork item : adNetworks )
                    {
                        if( item instanceof MobileCoreNetwork )
                        {
                            item.show(activity);
                            break;
                        }
                    }
				}
			}
			else
			{
				randomItem.show(activity);
			}
		}
	}

	public static boolean isInitialised(){
		return initialised;
	}

	public static AdConfigBuilder getConfig(){
		return config;
	}

	public static Offerwall prepareOfferwall( Activity act, View aParentView )
	{
	    // A null parent view returns null with no other effect. With no offerwalls, the parent is
	    // hidden and null is returned, so callers must handle null.
	    if( aParentView != null )
        {
            AdsLog.logInfo( "Preparing offerwall..." );

            if( !offerwalls.isEmpty() )
            {
                Offerwall ow = offerwalls.get( 0 );
                ow.prepare( act, aParentView );

                return ow;
            }
            else
            {
                AdsLog.logInfo( "No offerwalls available..." );
                aParentView.setVisibility( View.GONE );
            }
        }

        return null;
	}

	/**
	 * Returns null before init; otherwise it returns the builder's value, which may itself be
	 * null.
	 */
	public static String getAdsIdentifier() {
		String adsIdentifier = null;
		if(isInitialised()){
			adsIdentifier = config.adsIdentifier;
		}
		return adsIdentifier;
	}
}
