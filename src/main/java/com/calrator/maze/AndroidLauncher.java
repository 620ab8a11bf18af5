/*
 * Android activity that hosts the libGDX game and acts as its PlatformServices bridge. onCreate
 * builds the view tree, analytics, StoreActions, the ConsentManager and a GameLifecycleManager,
 * and most other methods forward to one of these. The forwarding methods therefore rely on
 * onCreate having finished. Each lifecycle callback calls the superclass first and then passes the
 * event to gameHost. onPause and onResume also flip the shared static flag resumed. Crash logs and
 * user keys go straight to FirebaseCrashlytics, while toasts and the pauseAds call are posted to
 * the UI thread.
 */
package com.calrator.maze;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import amazon.AmazonServices;

import analytics.AnalyticsTracker;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import consent2.ConsentManager;

import app.core.GameApp;
import app.core.PlatformServices;

import defaults.DefaultServices;

import host.GameHost;
import host.GameLifecycleManager;

import app.theme.GameMode;

import app.review.NoOpReviewManager;

import com.badlogic.gdx.pay.PurchaseManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import events.AnalyticsEvent;
import store.SocialLink;
import store.Store;

import consent.TrackingStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AndroidLauncher extends AndroidApplication implements PlatformServices {
   
   /**
    * Starts false, becomes true in onResume and false again in onPause. Being static, it is one
    * value shared by all instances.
    */
   public static boolean resumed = false;
   private AnalyticsTracker analytics;
   private StoreActions storeActions;
   private GameHost gameHost;
   /**
    * Also supplies the Activity that makeToast uses as the toast context.
    */
   private ConsentManager adsManager;

   private void reportLaunch() {

      // Reached only through pauseAds, which posts it to the UI thread.
      gameHost.pauseAds();
   }

   private void makeToast(String message) {

      // showToast posts this to the UI thread, where Android requires toasts to be shown.
      Toast.makeText(adsManager.getActivity(), message, 1).show();
   }

   @Override
   public boolean isPackageInstalled(String packageName) {

      // The launcher itself is the Context used for the package lookup.
      return storeActions.isPackageInstalled(packageName, this);
   }

   @Override
   public void loadBanner() {

   }

   /**
    * trackEvent funnels through here, with the enum constant's name as the event name.
    */
   public void logAnalytics(String eventName, String[] params) {

      analytics.logEventPairs(eventName, params);
   }

   @Override
   public void logEvent(String message) {

      FirebaseCrashlytics.getInstance().log(message);
   }

   @Override
   public void logException(Throwable throwable) {

      analytics.logException(throwable);
   }

   @Override
   public void rateGame() {

      storeActions.rateGame();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      // analytics must exist first: the StoreActions and ConsentManager constructors take it, and
      // the StoreActions constructor logs a launch event at once.
      analytics = new AnalyticsTracker(this);
      RelativeLayout layout = new RelativeLayout(this);
      layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
      AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
      configuration.useImmersiveMode = true;
      storeActions = new StoreActions(this, analytics);
      GameApp game = new GameApp(this);
      // initializeForView returns the game view instead of setting it as content. This lets it go
      // into the custom layout, which gameHost.setupViews also receives.
      View gameView = this.initializeForView(game, configuration);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
      params.addRule(12, -1);
      params.addRule(14, -1);
      gameView.setLayoutParams(params);
      layout.addView(gameView);
      adsManager = new ConsentManager(this, analytics);
      // GameLifecycleManager takes adsManager, so ConsentManager has to be built first. setupViews
      // runs before setContentView, so the layout is complete when it is attached.
      gameHost = new GameLifecycleManager(this, game, analytics, adsManager);
      gameHost.setupViews(layout);
      this.setContentView(layout);
   }

   @Override
   public void onDestroy() {

      super.onDestroy();
      // gameHost is torn down after the superclass has run its own onDestroy.
      gameHost.destroy();
   }

   @Override
   protected void onPause() {

      super.onPause();
      gameHost.pause();
      resumed = false;
   }

   @Override
   protected void onResume() {

      super.onResume();
      gameHost.resume();
      resumed = true;

   }

   @Override
   protected void onStart() {

      super.onStart();
      gameHost.start();
   }

   @Override
   protected void onStop() {

      super.onStop();
      gameHost.stop();
   }

   @Override
   public void openSocial(SocialLink socialLink) {

      storeActions.openSocialPage(socialLink);
   }

   @Override
   public void logLevelStart(GameMode mode, int modeLevel) {

      // The absolute level is modeLevel plus the level counts of all modes declared before this
      // one. Example: if the first two modes have 30 and 40 levels, level 5 of the third mode is
      // reported as Level 75.
      int previousLevels = 0;

      for(int index = 0; index < mode.ordinal(); ++index) {
         previousLevels += GameMode.values()[index].levelCount();
      }

      // The array alternates key and value strings.
      analytics.logLevelStart(new String[]{"Mode", mode.name(), "ModeLevel", String.valueOf(modeLevel), "Level", String.valueOf(previousLevels + modeLevel)});
   }

   @Override
   public void shareGame() {

      storeActions.shareGame();
   }

   @Override
   public void setAdsEnabled(boolean enabled) {

      gameHost.setAdsEnabled(enabled);
   }

   @Override
   public void setBannerVisible(boolean visible) {

   }

   @Override
   public void trackEvent(AnalyticsEvent event, String[] params) {

      this.logAnalytics(event.name(), params);
   }

   @Override
   public void setOrientation(int orientation) {

      gameHost.setOrientation(orientation);
   }

   @Override
   public void setUserId(String userId) {

      FirebaseCrashlytics.getInstance().setUserId(userId);
   }

   @Override
   public void setUserProperty(String key, String value) {

      FirebaseCrashlytics.getInstance().setCustomKey(key, value);
   }

   @Override
   public void showAppOpenAd() {

      gameHost.showAppOpenAd();
   }

   @Override
   public void showConsentForm(Function0<Unit> primaryAction, Function0<Unit> secondaryAction) {

      this.adsManager.showConsentIfNeeded(primaryAction, secondaryAction);
   }

   @Override
   public void showInterstitialAd() {

      gameHost.showInterstitialAd();
   }

   @Override
   public void openMoreGames() {

      storeActions.openMoreGames();
   }

   @Override
   public void showToast(String message) {

      // Game calls may arrive on libGDX's rendering thread, so the toast is moved to the UI
      // thread.
      runOnUiThread(() -> makeToast(message));
   }

   @Override
   public void submitEmail(String mailAddress) {

      storeActions.sendFeedbackEmail(mailAddress);
   }

   @Override
   public PurchaseManager createPurchaseManager() {

	   // The store set in AppConfig picks the implementation, and any store other than the two
	   // checked falls to DefaultServices. A new instance is built on every call.
	   if (AppConfig.store == Store.AMAZON) {
         return new AmazonServices(this, 0);
      } else {
         return AppConfig.store == Store.SAMSUNG ? new NoOpReviewManager(this) : new DefaultServices(this);
      }
   }
   
   @Override
   public void pauseAds() {
	   // Posting rather than calling directly makes gameHost.pauseAds run on the UI thread.
	   runOnUiThread(() -> reportLaunch());
   }
   
   @Override
   public void logLevelEnd(GameMode mode, int modeLevel) {

	   // Same absolute-level rule as logLevelStart; the two must stay in step.
	   int previousLevels = 0;

	      for(int index = 0; index < mode.ordinal(); ++index) {
	         previousLevels += GameMode.values()[index].levelCount();
	      }

	      analytics.logLevelEnd(new String[]{"Mode", mode.name(), "ModeLevel", String.valueOf(modeLevel), "Level", String.valueOf(previousLevels + modeLevel)});
   }

   @Override
   public TrackingStatus getTrackingStatus() {

      // The same constant is returned every time, whatever the device state.
      return TrackingStatus.NOT_REQUIRED;
   }
   
   @Override
   public boolean isNetworkAvailable() {
      return gameHost.isNetworkAvailable();
   }

}
