/*
 * Opens store, social, mail and share screens through Android intents and records each attempt
 * with AnalyticsTracker. The constructor resolves StoreLinks once from AppConfig.store, passing
 * whether that store's package is installed. It then calls reportLaunch to fill AppConfig fields
 * and log the launch event. The more-games, rate and share actions follow one pattern. Each logs
 * the click and starts the preferred intent. On failure it logs an _E event, rebuilds links with
 * the installed flag set to false, and retries only if some activity resolves the new intent,
 * logging _E2 if that also fails. Social links try the native app first and fall back to the plain
 * URL.
 */
package com.calrator.maze;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import app.ads.Environment;

import analytics.AnalyticsTracker;

import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Locale;

import events.AnalyticsEvent;
import store.Category;
import store.SocialLink;
import store.Store;
import store.StoreLinks;
import store.TextUtils;

class StoreActions {

	/**
	 * Copied from AppConfig.store at construction, so later changes to AppConfig.store do not
	 * reach this object.
	 */
	private final Store store;
	/**
	 * Chosen from the install state of the store's package as seen at construction time.
	 */
	private final StoreLinks storeLinks;
	private final Activity activity;
	private final AnalyticsTracker analytics;
	private final static String logTag = "c";

	StoreActions(Activity act, AnalyticsTracker analytics) {
		this.store = AppConfig.store;
		this.activity = act;
		this.analytics = analytics;
		// The third argument is the installed flag. The fallback paths below call getLinks again
		// with false.
		this.storeLinks = TextUtils.getLinks(store,AppConfig.PolicyConfig,
                isPackageInstalled(store.getPackageName(), activity), activity.getPackageName());
		 
		// reportLaunch also sets AppConfig.appName from resources, which the feedback email
		// subject reads later.
		reportLaunch();
	}
	
	private void logDebug(String message) {
        // Debug output depends on AppConfig.logging, as do the stack traces printed elsewhere in
        // this class.
        if(!AppConfig.logging.isDisabled())
           Log.d(logTag, message);
     }
    
    void reportLaunch() {
        
        // Any exception while filling AppConfig or logging is reported with logException, and a
        // GAME_LAUNCHED_E event carrying its message is sent instead of rethrowing.
        try {
              AppConfig.osVersion = Build.VERSION.RELEASE;
              AppConfig.versionName = "1.0.4";
              AppConfig.locale = Locale.getDefault().toString();
              AppConfig.country = Locale.getDefault().getCountry();
              AppConfig.language = Locale.getDefault().getLanguage();
              AppConfig.qaCheats = false;
              // These enum values are picked by position in values(), so reordering Environment or
              // Category changes what is stored.
              AppConfig.environment = Environment.values()[1];
              AppConfig.category = Category.values()[2];
              
              AppConfig.appName = activity.getString(R.string.app_name);
              
              HashMap<String, String> hash2 = new HashMap<>();
              hash2.put("Downloaded_From", store.name());
              hash2.put("QA_Cheats", String.valueOf(AppConfig.qaCheats));
              hash2.put("Version_Name", "1.0.4");
              // The same three properties are repeated in the catch block, which adds the
              // exception message.
              analytics.logGameEvent(AnalyticsEvent.GAME_LAUNCHED, hash2);
           } catch (Exception e1) {
              analytics.logException(e1);
              HashMap v2 = new HashMap();
              v2.put("Downloaded_From", store.name());
              v2.put("QA_Cheats", String.valueOf(AppConfig.qaCheats));
              v2.put("Version_Name", "1.0.4");
              v2.put("Exception", e1.getMessage());
              analytics.logEvent(AnalyticsEvent.GAME_LAUNCHED.name() + "_E", v2);
           }
    }

	void openMoreGames() {
		// The click is logged before startActivity, so MORE_GAMES_CLICKED is recorded even when no
		// activity handles the URL.
		try {
			HashMap<String, String> hash1 = new HashMap<>();
			hash1.put("Platform", Gdx.app.getType().name());
			hash1.put("URL", storeLinks.moreGamesUrl());
			analytics.logGameEvent(AnalyticsEvent.MORE_GAMES_CLICKED, hash1);
			Intent e2 = new Intent("android.intent.action.VIEW",
					Uri.parse(storeLinks.moreGamesUrl()));
			// The same flag value is added to the first rate intent. The fallback intents below do
			// not add it.
			e2.addFlags(getActivityFlags());
			this.activity.startActivity(e2);
		} catch (ActivityNotFoundException e1) {
			analytics.logException(e1);
			if(!AppConfig.logging.isDisabled())
				e1.printStackTrace();
			HashMap hash = new HashMap();
			hash.put("Platform", Gdx.app.getType().name());
			hash.put("URL", storeLinks.moreGamesUrl());
			hash.put("Exception", e1.getMessage());
			analytics.logEvent(AnalyticsEvent.MORE_GAMES_CLICKED.name()
					+ "_E", hash);
			// When no activity resolves the rebuilt URL, the retry is skipped and no further event
			// is sent.
			StoreLinks link = TextUtils.getLinks(this.store, AppConfig.PolicyConfig,false,
					activity.getPackageName());
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(link.moreGamesUrl()));
			if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
				try {
					this.activity.startActivity(intent);
				} catch (ActivityNotFoundException e2) {
					analytics.logException(e2);
					if(!AppConfig.logging.isDisabled())
						e2.printStackTrace();
					HashMap hash2 = new HashMap();
					hash2.put("Platform", Gdx.app.getType().name());
					hash2.put("URL", link.moreGamesUrl());
					hash2.put("Exception", e2.getMessage());
					analytics.logEvent(AnalyticsEvent.MORE_GAMES_CLICKED.name()
							+ "_E2", hash2);
				}
			}
		}
	}

	/**
	 * A chooser over a message/rfc822 SEND intent lets the user pick a mail app. The subject
	 * depends on AppConfig.appName, which reportLaunch set.
	 */
	void sendFeedbackEmail(String mailAddress) {
		Intent email = new Intent("android.intent.action.SEND");
		email.setType("message/rfc822");
		email.putExtra("android.intent.extra.EMAIL",
				new String[] { mailAddress });
		email.putExtra("android.intent.extra.SUBJECT", AppConfig.appName
				+ " Feedback");
		email.putExtra("android.intent.extra.TEXT", "Hi Team,\n\n");
		boolean failed = false;

		try {
			activity.startActivity(Intent.createChooser(email,"Send mail..."));
		} catch (ActivityNotFoundException e1) {
			failed = true;
			analytics.logException(e1);
			if(!AppConfig.logging.isDisabled())
				e1.printStackTrace();
			// The toast is posted to the UI thread.
			activity.runOnUiThread(() -> showComposerUnsupported());
		}

		// Logged after the attempt, with is_failed true only when startActivity threw
		// ActivityNotFoundException. Any other exception propagates and skips this event.
		HashMap<String, String> props = new HashMap<>();
		props.put("platform", Gdx.app.getType().name());
		props.put("email", mailAddress);
		props.put("is_failed", String.valueOf(failed));
		analytics.logGameEvent(AnalyticsEvent.MAIL_COMPOSER_OPENED, props);
	}

	/**
	 * A package counts as installed when getPackageInfo finds it. NameNotFoundException gives
	 * false, and other exceptions are not caught. AndroidLauncher also calls this, with itself as
	 * the context.
	 */
	boolean isPackageInstalled(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();

		try {
			pm.getPackageInfo(packageName, 1);
			return true;
		} catch (PackageManager.NameNotFoundException  e1) {
			HashMap hash = new HashMap();
			hash.put("Application_" + "Package", packageName);
			if(!AppConfig.logging.isDisabled())
	            e1.printStackTrace();
			return false;
		}
	}

	private void showComposerUnsupported() {
		Toast.makeText(activity, "Your device doesn't support the composer sheet.",Toast.LENGTH_SHORT).show();
	}

	void openSocialPage(SocialLink socialLink) {
		Intent intent;
		boolean launched = false;

		// launched becomes true when the app-specific intent starts or the link type has no case
		// here. Falling back to the web URL leaves it false.
		switch (socialLink.getType()) {
		case FACEBOOK: // check if we can fire the FB app
				try {
					// getApplicationInfo throws when the app is absent, which leads to the catch
					// and the web URL. An installed but disabled app gets the web URL directly and
					// still counts as launched.
					ApplicationInfo fbPackage = activity.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
					if (fbPackage.enabled) {
						intent = new Intent("android.intent.action.VIEW");
						intent.setData(Uri.parse("fb://page/" + socialLink.getId()));
					} else {
						intent = new Intent("android.intent.action.VIEW", Uri.parse(socialLink.getUrl()));
					}
					activity.startActivity(intent);
					launched = true;
				} catch (Exception e) {
					if(!AppConfig.logging.isDisabled())
		            	e.printStackTrace();
					try {
						intent = new Intent("android.intent.action.VIEW",
								Uri.parse(socialLink.getUrl()));
						activity.startActivity(intent);
					} catch (Exception e2) {
						analytics.logException(e2);
						if(!AppConfig.logging.isDisabled())
							e2.printStackTrace();
					}
				}
				break;
			case INSTAGRAM:
				try {
					// setPackage limits the intent to the named app package. If that app is
					// missing, startActivity throws and the catch opens the plain URL.
					intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://instagram.com/_u/" + socialLink.getUsername()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setPackage("com.instagram.android");
					activity.startActivity(intent);
					launched = true;
				} catch (Exception e3) {
					if(!AppConfig.logging.isDisabled())                  
						e3.printStackTrace();
					try {
						intent = new Intent("android.intent.action.VIEW",Uri.parse(socialLink.getUrl()));
						activity.startActivity(intent);
					} catch (Exception e4) {
						analytics.logException(e4);
						if(!AppConfig.logging.isDisabled())
							e4.printStackTrace();
					}
				}
				break;

			case TWITTER: // check if we can fire the twitter app
				try {
					// getPackageInfo serves only as an existence check: its exception sends
					// control to the web-URL fallback.
					activity.getPackageManager().getPackageInfo("com.twitter.android", 0);
					intent = new Intent("android.intent.action.VIEW",Uri.parse("twitter://user?user_id=" + socialLink.getId()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					launched = true;
				} catch (Exception e5) {
					if(!AppConfig.logging.isDisabled())
		            	e5.printStackTrace();
					try {
						intent = new Intent("android.intent.action.VIEW",Uri.parse(socialLink.getUrl()));
						activity.startActivity(intent);
					} catch (Exception e6) {
						analytics.logException(e6);
						if(!AppConfig.logging.isDisabled())
		            	e6.printStackTrace();
					}
				}
				break;
			default:
				launched = true;
				logDebug(socialLink.getType() + " Not handled");
		}
		// Logged after whichever branch ran, including after a failed fallback.
		HashMap<String, String> hash2 = new HashMap<>();
		hash2.put("platform", Gdx.app.getType().name());
		hash2.put("type", socialLink.getType().name());
		hash2.put("social_app_launched", String.valueOf(launched));
		analytics.logGameEvent(AnalyticsEvent.SOCIAL_PAGE_OPENED, hash2);
	}

	/**
	 * Same two-step pattern as openMoreGames using rateUrl, with RATE_GAME_CLICKED followed by _E
	 * and _E2 events on failure.
	 */
	void rateGame() {
		Intent intent;
		try {
			HashMap<String, String> hash = new HashMap<>();
			hash.put("Platform", Gdx.app.getType().name());
			hash.put("URL", this.storeLinks.rateUrl());
			analytics.logGameEvent(AnalyticsEvent.RATE_GAME_CLICKED, hash);
			intent = new Intent("android.intent.action.VIEW",Uri.parse(this.storeLinks.rateUrl()));
			intent.addFlags(getActivityFlags());
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			analytics.logException(e);
			if(!AppConfig.logging.isDisabled())
	           	e.printStackTrace();
			HashMap hash2 = new HashMap();
			hash2.put("Platform", Gdx.app.getType().name());
			hash2.put("URL", this.storeLinks.rateUrl());
			hash2.put("Exception", e.getMessage());
			analytics.logEvent(AnalyticsEvent.RATE_GAME_CLICKED.name() + "_E",hash2);
			StoreLinks link = TextUtils.getLinks(this.store, AppConfig.PolicyConfig,false, activity.getPackageName());
			intent = new Intent("android.intent.action.VIEW",Uri.parse(link.rateUrl()));
			if ((intent.resolveActivity(activity.getPackageManager()) != null)) {
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e2) {
					analytics.logException(e2);
					if(!AppConfig.logging.isDisabled())
			         	e2.printStackTrace();
					HashMap hash4 = new HashMap();
					hash4.put("Platform", Gdx.app.getType().name());
					hash4.put("URL", link.rateUrl());
					hash4.put("Exception", e2.getMessage());
					analytics.logEvent(AnalyticsEvent.RATE_GAME_CLICKED.name()+ "_E2", hash4);
				}
			}
		}
	}

	/**
	 * Unlike the other store actions, the first attempt catches any Exception. A failure while
	 * building the intent or logging the event also leads to the fallback.
	 */
	void shareGame() {
		Intent intent;
		try {
			HashMap<String, String> hash = new HashMap<>();
			hash.put("Platform", Gdx.app.getType().name());
			hash.put("URL", this.storeLinks.shareUrl());
			analytics.logGameEvent(AnalyticsEvent.SHARE_CLICKED, hash);
			intent = createShareIntent(storeLinks.shareUrl());
			activity.startActivity(Intent.createChooser(intent,"Share via"));
		}catch(Exception e) {
			analytics.logException(e);
			if(!AppConfig.logging.isDisabled())
	           	e.printStackTrace();
			HashMap hash2 = new HashMap();
			hash2.put("Platform", Gdx.app.getType().name());
			hash2.put("URL", this.storeLinks.shareUrl());
			hash2.put("Exception", e.getMessage());
			analytics.logEvent(AnalyticsEvent.SHARE_CLICKED + "_E", hash2);
			StoreLinks link = TextUtils.getLinks(this.store, AppConfig.PolicyConfig,false, activity.getPackageName());
			intent = createShareIntent(link.shareUrl());
			if ((intent.resolveActivity(activity.getPackageManager()) != null)) {
				try {
					activity.startActivity(Intent.createChooser(intent,"Share via"));
				} catch (ActivityNotFoundException e2) {
					analytics.logException(e2);
					if(!AppConfig.logging.isDisabled())
						e2.printStackTrace();
					HashMap hash3 = new HashMap();
					hash3.put("Platform", Gdx.app.getType().name());
					hash3.put("URL", link.shareUrl());
					hash3.put("Exception2", e2.getMessage());
					analytics.logEvent(AnalyticsEvent.SHARE_CLICKED + "_E2", hash3);
				}
			}
		}
	}

	/**
	 * Plain-text SEND intent whose subject is the app name and whose body is a fixed message
	 * followed by url. Both share attempts use it, so they differ only in the URL.
	 */
	private Intent createShareIntent(String url) {
		Intent shareIntent = new Intent("android.intent.action.SEND");
		shareIntent.setType("text/plain");
		shareIntent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.app_name));
		StringBuilder sb = new StringBuilder();
		sb.append("Hey! Check out this awesome game that I\'m playing...\n").append(url);
		shareIntent.putExtra("android.intent.extra.TEXT", sb.toString());
		return shareIntent;
	}
	
	private int getActivityFlags() {
        // This same fixed value is added to the first more-games and rate intents.
        return 1208483840;
      }
}
