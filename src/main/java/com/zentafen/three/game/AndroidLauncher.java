/*
 * Hosts the game as a libGDX activity whose GL view sits inside a RelativeLayout that can also
 * hold a bottom-anchored banner, and drives Google Mobile Ads, billing and connectivity around it.
 * onCreate wires static hooks for the config, shop and event-bridge objects, builds the libGDX
 * backend pieces by hand, and starts ads right away only when the stored age is not -1. Ad setup
 * runs from enableAds to setupAds, which initializes the SDK once and then creates or reattaches
 * the rewarded, banner and interstitial ads before requesting loads. Connectivity changes, pause,
 * resume and destroy reach the billing helper and the rewarded ad, and three boolean flags carry
 * ad state between these calls.
 */
package com.zentafen.three.game;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.DefaultAndroidAudio;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidNet;
import app.ads.BannerAdListener;
import app.ads.GameApp;
import app.ads.GameConfig;
import app.ads.GameEventBridge;
import app.ads.InterstitialAdListener;
import app.ads.RemoteConfigTimer;
import app.ads.RewardedAdListener;
import app.game.config.ConfigLoader;
import app.game.message.ShopHelper;
import app.platform.DisplayCutoutInsets;
import app.platform.RemoteConfigManager;
import app.platform.Scaling;
import app.billing.PurchaseManager;
import app.net.ConnectivityListener;
import app.net.ConnectivityReceiver;

import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AndroidLauncher extends AndroidApplication {
	public ConnectivityReceiver connectivityReceiver;
	public PurchaseManager helper;
	public GameEventBridge rewardedAdManager;
	public AdSize adSize;
	/**
	 * Stays null until enableAds or applyPersonalizationConsent computes it from the stored age.
	 */
	public Boolean childDirected = null;
	public RelativeLayout rootLayout;
	public View gameView;

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// These static hooks are set before the GL view exists, so any game code that reads them
		// during startup sees live objects.
		RemoteConfigTimer.fetcher = new RemoteConfigManager(this);
		ShopHelper.metrics = new DisplayCutoutInsets(this);
		ConfigLoader.instance = new app.ads.ConfigLoader(this);
		// The same bridge instance is kept in rewardedAdManager and handed to the game, so
		// rewarded-ad state set in setupAds is visible from both sides.
		GameEventBridge loader = rewardedAdManager = new GameEventBridge(this);
		GameApp.instance.eventBridge = loader;
		helper = new PurchaseManager(this);
		ShopHelper.loader = helper;

		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(layoutParams);

		Scaling.active = ShopHelper::applyScaling;
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;
		GameApp instance = GameApp.instance;

		int maxVer = Build.VERSION.SDK_INT;
		if (maxVer < 9)
			throw new GdxRuntimeException("LibGDX requires Android API Level 9 or later.");

		// Natives load before AndroidGraphics is built, because the graphics and input backends
		// depend on them.
		GdxNativesLoader.load();
		applicationLogger = new AndroidApplicationLogger();

		// The default configuration leaves resolutionStrategy unset, so a FillResolutionStrategy
		// fills the whole view.
		ResolutionStrategy rc = config.resolutionStrategy;
		if (rc == null) rc = new FillResolutionStrategy();
		AndroidGraphics gg = new AndroidGraphics(this, config, rc);
		graphics = gg;
		View view = gg.getView();

		AndroidInput input;
		// DefaultAndroidInput is built through reflection with the (Application, Context, Object,
		// config) constructor, and the GL view is passed as the Object. Any failure is rethrown
		// unchecked and aborts onCreate.
		try {
			Class<?> clazz = Class.forName("com.badlogic.gdx.backends.android.DefaultAndroidInput");
			Constructor<?> constructor =
				clazz.getConstructor(new Class[] {Application.class, Context.class, Object.class, AndroidApplicationConfiguration.class});
			input = (AndroidInput)constructor.newInstance(new Object[] {this, this, view, config});
		} catch (Exception e) {
			throw new RuntimeException("Couldn't construct AndroidInput, this should never happen", e);
		}

		this.input = input;
		audio = new DefaultAndroidAudio(this, config);
		getFilesDir();
		files = new DefaultAndroidFiles(getAssets(), this, true);
		net = new AndroidNet(this, config);
		// Setting the game as listener lets the graphics backend drive its create, render and
		// lifecycle calls.
		listener = instance;
		handler = new Handler();

		useImmersiveMode = config.useImmersiveMode;
		ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		this.clipboard = new AndroidClipboard(this);

		// This listener ties audio to the app lifecycle: audio pauses on pause and is disposed
		// with the app, and resume does nothing.
		addLifecycleListener(new LifecycleListener() {
			@Override public void resume() {}
			@Override public void pause() {audio.pause();}
			@Override public void dispose() {audio.dispose();}
		});

		// The Gdx statics must point at this activity's backends before the GL thread first
		// renders, since game code reads them globally.
		Gdx.app = this;
		Gdx.input = input;
		Gdx.audio = audio;
		Gdx.files = files;
		Gdx.graphics = graphics;
		Gdx.net = net;

		if (config.useWakelock) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		useImmersiveMode(useImmersiveMode);

		// The visibility listener that restores immersive mode is built through reflection only
		// from API 19 on. A failure here is logged and startup carries on.
		if (useImmersiveMode && maxVer >= 19) {
			try {
				Class<?> clazz = Class.forName("com.badlogic.gdx.backends.android.AndroidVisibilityListener");
				Object obj = clazz.newInstance();
				Method method = clazz.getDeclaredMethod("createListener", AndroidApplicationBase.class);
				method.invoke(obj, this);
			} catch (Exception e) {
				log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
			}
		}

		if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS) {
			input.setKeyboardAvailable(true);
		}

		// The GL view fills rootLayout and is added first, so a banner added later is drawn above
		// it at the bottom.
		View gameGLView = gg.getView();
		RelativeLayout.LayoutParams glViewParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		gameGLView.setLayoutParams(glViewParams);
		gameView = gameGLView;
		rootLayout.addView(gameGLView);
		setContentView(rootLayout);

		if (GameApp.getPrefs().getAge() != -1) {
			enableAds();
		}

		AndroidLauncher launcher = this;
		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// A change to connected=true retries unforced banner and interstitial loads only after ads
		// were started, then asks billing to reload SKU details once its client is ready. A change
		// to false only records the state.
		connectivityReceiver.listeners.add((ConnectivityListener) connected -> {
			launcher.connected = connected;
			if (connected) {
				if (adsStarted) {
					loadBannerAd(false);
					loadInterstitialAd(false);
				}
				if (helper != null) helper.billing.runWhenReady(() -> helper.loadSkuDetails());
			}
		});
	}

	@Override public void onDestroy() {
		// Teardown runs before super.onDestroy. Listeners are cleared before the receiver is
		// unregistered, and the flags are reset so a new setup would initialize the SDK again.
		if (helper != null) helper.destroy();
		if (rewardedAdManager != null)
			if (rewardedAdManager.rewardedAd != null)
				rewardedAdManager.rewardedAd.destroy(rewardedAdManager.launcher);
		if (bannerAdView != null) bannerAdView.destroy();
		if (connectivityReceiver != null) {
			connectivityReceiver.listeners.clear();
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		adsInitialized = false;
		adsStarted = false;
		connected = false;
		super.onDestroy();
	}

	/**
	 * Every key event goes to the GL view, so libGDX input sees keys such as Back before the
	 * activity's own handling.
	 */
	@Override public boolean dispatchKeyEvent(KeyEvent event) {return gameView.dispatchKeyEvent(event);}

	@Override public void onPause() {
		super.onPause();
		if (helper != null) helper.pause();
		if (rewardedAdManager != null)
			if (rewardedAdManager.rewardedAd != null)
				rewardedAdManager.rewardedAd.pause(rewardedAdManager.launcher);
	}

	@Override public void onResume() {
		super.onResume();
		if (rewardedAdManager != null)
			if (rewardedAdManager.rewardedAd != null)
				rewardedAdManager.rewardedAd.resume(rewardedAdManager.launcher);
		if (helper != null) helper.resume();
		RemoteConfigTimer.fetchIfStale();
	}

	public boolean adsInitialized, connected, adsStarted;
	/**
	 * Only an unforced loadBannerAd call with this at 2 requests an ad, and each request sets it
	 * to 0. Starting at 2 lets the first unforced call load. The 50 default height is replaced by
	 * the adaptive size once it is computed.
	 */
	public int bannerLoadState = 2; public float bannerHeight = 50f;

	public void applyPersonalizationConsent() {
		// Under 13 counts as child-directed: age 12 gives true and age 13 gives false. A stored
		// age of -1 also gives true.
		childDirected = GameApp.getPrefs().getAge() < 13;

		final RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();

		if (childDirected) {
			FirebaseAnalytics.getInstance(this).setUserProperty(
				"allow_personalized_ads", "false");
			// The tag is added to a copy of the current global configuration, so settings already
			// there are kept.
			builder.setTagForChildDirectedTreatment(1/*TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE*/);
		} else FirebaseAnalytics.getInstance(this).setUserProperty("allow_personalized_ads", "true");
		MobileAds.setRequestConfiguration(builder.build());
	}

	public void enableAds() {
		adsStarted = true;
		childDirected = false;

		// Ages of 13 and up allow personalized ads. Younger ages flag the user property false and
		// mark childDirected.
		if (GameApp.getPrefs().getAge() >= 13) {
			FirebaseAnalytics.getInstance(this).setUserProperty(
				"allow_personalized_ads", "true");
		} else {
			FirebaseAnalytics.getInstance(this).setUserProperty(
				"allow_personalized_ads", "false");

			childDirected = true;
		}

		FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
		setupAds(true);
	}

	public void setupAds(boolean firstRun) {
		// The SDK is initialized and consent applied only on the first call. Later calls skip
		// straight to refreshing the ads.
		if (!adsInitialized) {
			applyPersonalizationConsent();
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override public void onInitializationComplete(final InitializationStatus status) {}
			});
			adsInitialized = true;
		}

		GameEventBridge loader = rewardedAdManager;
		// A fresh rewarded instance and listener are attached on every call, and a load is
		// requested each time.
		loader.rewardedAd = MobileAds.getRewardedVideoAdInstance(loader.launcher);
		loader.rewardedAd.setRewardedVideoAdListener(new RewardedAdListener(loader));
		loader.loadRewardedAd();

		// There are three banner cases: create it when none exists and ads are allowed and not
		// blocked, detach it when ads become blocked or disallowed, and reattach it to rootLayout
		// if it was detached and ads are allowed again.
		if (bannerAdView == null && !GameApp.getPrefs().adsBlocked && GameApp.getPrefs().adsAllowed) {
			AdView adView = bannerAdView = new AdView(this);

			if (adSize == null) {
				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics);
				float widthPixels = outMetrics.widthPixels;
				float density = outMetrics.density;
				// The adaptive width is in dp. For example, 1080 px at density 2.75 gives 392. The
				// size is cached in adSize, so it is computed only for the first banner.
				int adWidth = (int)(widthPixels / density);
				adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
				bannerHeight = adSize.getHeight();
			}

			adView.setAdSize(adSize);
			// The unit id is "ca-app-" followed by the publisher id, a slash and the banner unit
			// id.
			adView.setAdUnitId(new StringBuilder("ca-app-").append(GameConfig.publisherId)
				.append("/").append(GameConfig.bannerUnitId).toString());
			adView.setAdListener(new BannerAdListener(this));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			adView.setLayoutParams(params);
			rootLayout.addView(adView);
		} else if (bannerAdView != null && (GameApp.getPrefs().adsBlocked || !GameApp.getPrefs().adsAllowed)) {
			if (bannerAdView.getParent() != null && bannerAdView.getParent() instanceof ViewGroup) {
				((ViewGroup)bannerAdView.getParent()).removeView(bannerAdView);
			}
		} else if (bannerAdView != null && !GameApp.getPrefs().adsBlocked && GameApp.getPrefs().adsAllowed) {
			if (bannerAdView.getParent() == null)
				rootLayout.addView(bannerAdView);
		}

		loadBannerAd(firstRun);

		if (interstitialAd == null && !GameApp.getPrefs().adsBlocked) {
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(new StringBuilder("ca-app-").append(GameConfig.publisherId)
				.append("/").append(GameConfig.interstitialUnitId).toString());
			interstitialAd.setAdListener(new InterstitialAdListener(this));
		}

		loadInterstitialAd(firstRun);
	}

	public void loadBannerAd(boolean force) {
		// The block check here reads the game progress object, while setupAds reads the prefs.
		// force skips the bannerLoadState gate but not these checks.
		if (bannerAdView != null && !GameApp.instance.getProgress().adsBlocked && GameApp.getPrefs().adsAllowed) {
			if (force || bannerLoadState == 2) {
				AdRequest request = new AdRequest.Builder().build();
				bannerAdView.loadAd(request);
				bannerLoadState = 0;
			}
		}
	}

	public static void loadInterstitialFor(AndroidLauncher launcher, boolean force) {
		launcher.loadInterstitialAd(force);
	}

	/**
	 * Both static helpers only forward to loadInterstitialAd on the given launcher, which must be
	 * non-null.
	 */
	public static void requestInterstitialLoad(AndroidLauncher launcher, boolean force) {
		loadInterstitialFor(launcher, force);
	}

	public void post(Runnable runnable) {
		// The runnable goes to libGDX's queue and runs on the render thread at the next frame, not
		// on the UI thread.
		postRunnable(runnable);
	}

	public final void loadInterstitialAd(final boolean force) {
		// The ad object is touched only on the UI thread, so this is safe to call from the render
		// thread. A forced call always requests a new ad, while an unforced call requests one only
		// when none is loaded or loading.
		runOnUiThread(new Runnable() {
			@Override public void run() {
				if (interstitialAd != null && !GameApp.getPrefs().adsBlocked) {
					if (force) {
						AdRequest request = new AdRequest.Builder().build();
						interstitialAd.loadAd(request);
					} else if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
						AdRequest request = new AdRequest.Builder().build();
						interstitialAd.loadAd(request);
					}
				}
			}
		});
	}

	public void showInterstitialAd() {
		if (interstitialAd != null && !GameApp.instance.getProgress().adsBlocked) {
			// Nothing is shown and no load is started when the ad is not ready yet; reloading is
			// left to loadInterstitialAd.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
		}
	}

	public AdView bannerAdView;
	public InterstitialAd interstitialAd;
}
