/*
 * Runs the Android launcher and its service classes under Robolectric and checks what each hands
 * to the platform: topic subscriptions and notifications from push messages, recorded analytics
 * and crash events, toasts, orientation and network state, the view links started for stores and
 * social pages, the consent status, and image type and orientation read through a list of header
 * parsers. The shared helpers read Robolectric shadows: the application's started-activity queue,
 * the package manager that fake apps and intent filters are added to, and the main looper, which
 * is idled so that posted work runs. The static event lists are cleared before each test, so a
 * test compares only what it logged itself.
 */
package com.calrator.maze

import analytics.AnalyticsTracker
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import app.ads.AdConsentMode
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.ImageHeaderParser.ImageType.*
import com.bumptech.glide.load.a_2
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.calrator.maze.fcm.MyFirebaseMessagingService
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import consent2.ConsentManager
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import store.Policy
import store.Store
import store.TextUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.net.InetSocketAddress
import java.nio.ByteBuffer

/** The Android side's services: push messages, analytics, platform services, store links, consent, image headers. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the application; every startActivity from the launcher or StoreActions is queued
     * here and drained by opened().
     */
    val started = shadowOf(app)
    /**
     * Apps and intent filters added here are what link resolution and store-install checks see.
     */
    val packages = shadowOf(app.packageManager)
    /**
     * Expected store web page of the game: the rating link when no store app is installed, and the
     * end of the share text.
     */
    val web = "https://play.google.com/store/apps/details?id=com.calrator.maze"
    /**
     * Developer page built from the configured author, expected for openMoreGames when no store
     * app is installed.
     */
    val moreGames = "https://play.google.com/store/apps/developer?id=" + AppConfig.PolicyConfig.author

    @Before
    fun clear() {
        // These lists are static and outlive a test in the same JVM, so each test starts them
        // empty.
        FirebaseAnalytics.events.clear()
        v4.b_2.events.clear()
    }

    /** AndroidLauncher started by Android (no GL frames: the game itself is not needed here). */
    fun launcher(): AndroidLauncher = Robolectric.buildActivity(AndroidLauncher::class.java).setup().get()

    /**
     * Runs the tasks already due on the main looper, so posted toasts and callbacks take effect
     * before the checks.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Drains the started-activity queue, which yields the newest intent first, so reversing gives
     * start order: rateGame then openMoreGames gives [web, moreGames]; a later call sees only
     * intents started after this one.
     */
    fun opened() = generateSequence { started.nextStartedActivity }.map { it.dataString }.toList().reversed()

    /**
     * Values of key in every FirebaseAnalytics event with that name, in logging order; null where
     * an event lacks the key.
     */
    fun logged(event: String, key: String) = FirebaseAnalytics.events.filter { it.first == event }.map { it.second[key] }

    /** An app [pkg] with an activity that views links of [scheme]. */
    fun handles(pkg: String, scheme: String) {
        val activity = ComponentName(pkg, "$pkg.View")
        // The activity must exist before an intent filter can be attached to it.
        packages.addActivityIfNotPresent(activity)
        // A VIEW filter with the DEFAULT category and this scheme lets an implicit link resolve to
        // the app once activity checking is on.
        packages.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }

    // job 12
    @Test
    fun aNewPushTokenSubscribesToTheAppsTopic() {
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token")
        assertEquals("com.calrator.maze.android.all", FirebaseMessaging.topics.last())
    }

    @Test
    fun aDataMessageInTheBackgroundPostsANotificationWithItsPicture() {
        // Port 0 lets the system pick a free port, which is read back through server.address for
        // the image URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A response length of 0 makes HttpServer send a chunked body, so the PNG's size need not
        // be known in advance.
        server.createContext("/p.png") { it.sendResponseHeaders(200, 0); it.responseBody.use { o -> o.write(File("src/main/assets/xpromo/promo.png").readBytes()) } }
        server.start()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        val manager = app.getSystemService(NotificationManager::class.java)!!
        val notifications = shadowOf(manager)
        val data = mapOf("content_title" to "Title", "content_text" to "Text", "image_url" to "http://127.0.0.1:${server.address.port}/p.png")
        // The same data message arrives once while the launcher is marked resumed and once while
        // it is not.
        AndroidLauncher.resumed = true
        service.onMessageReceived(RemoteMessage(data))
        AndroidLauncher.resumed = false
        service.onMessageReceived(RemoteMessage(data))
        // The picture is fetched off the main thread, so this idles and sleeps 20 ms per round, up
        // to 201 rounds, until a notification shows.
        for (n in 0..200) if (notifications.allNotifications.isEmpty()) { idle(); Thread.sleep(20) }
        server.stop(0)
        val shown = notifications.allNotifications.single() // none while the game is in the foreground
        assertEquals(listOf("Title", "Text"), listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT).map { shown.extras.getCharSequence(it).toString() })
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE))
        // The channel id the notification names must have been created on the manager.
        assertNotNull(manager.getNotificationChannel(shown.channelId))
    }

    // job 13
    @Test
    fun analyticsKeepsEventsLevelsExceptionsAndUserProperties() {
        val launcher = launcher()
        // Starting the launcher logs events of its own; clearing after it leaves only those of the
        // calls below.
        clear()
        val tracker = AnalyticsTracker(app)
        tracker.logEventPairs("E", "k", "v")
        tracker.logLevelStart("Level", "1")
        tracker.logLevelEnd("Level", "1")
        val boom = RuntimeException("boom")
        tracker.logException(boom)
        launcher.setUserProperty("key", "value")
        // Level events reach Firebase renamed level_start and level_end, keyed by the level name
        // with its number as the value; the exception is not logged as an event.
        assertEquals(listOf("E" to mapOf("k" to "v"), "level_start" to mapOf("Level" to "1"), "level_end" to mapOf("Level" to "1")),
            FirebaseAnalytics.events)
        assertEquals(listOf("E", "LEVEL_START", "game_session", "LEVEL_END"), v4.b_2.events.map { it.first })
        assertTrue(v4.b_2.openTimedEvents.isEmpty())
        assertSame(boom, FirebaseCrashlytics.exceptions.last())
        assertEquals("boom", v4.b_2.errors.last().first)
        // The launcher's user property is expected as a Crashlytics custom key.
        assertEquals("value", FirebaseCrashlytics.customKeys["key"])
    }

    @Test
    fun anOddCountOfPairsSendsLevelsBareAndDropsOtherEvents() {
        val tracker = AnalyticsTracker(app)
        // One argument after the name is an odd count, yet the level event is still sent, only
        // with no parameters.
        tracker.logLevelStart("Mode")
        // Three arguments are an odd count too: the event goes out bare, without the Mode pair.
        tracker.logLevelEnd("Mode", "CLASSIC", "Level")
        // A plain event with an odd count is not sent at all, so only the two level events are
        // recorded.
        tracker.logEventPairs("E", "k")
        assertEquals(listOf("level_start" to emptyMap<String, String>(), "level_end" to emptyMap()), FirebaseAnalytics.events)
        assertEquals(listOf("LEVEL_START", "game_session", "LEVEL_END"), v4.b_2.events.map { it.first })
        assertTrue(v4.b_2.events.all { it.second.isEmpty() })
    }

    // job 15
    @Test
    fun platformServicesShowToastsTurnTheScreenAndCheckTheNetwork() {
        val launcher = launcher()
        launcher.showToast("hello")
        // Orientation 0 is SCREEN_ORIENTATION_LANDSCAPE; requestedOrientation reads it back.
        launcher.setOrientation(0)
        // Idling runs any work posted by showToast and setOrientation before the checks.
        idle()
        assertEquals("hello", ShadowToast.getTextOfLatestToast())
        assertEquals(0, launcher.requestedOrientation)
        assertTrue(launcher.isNetworkAvailable())
        // Robolectric reports a connected active network by default; removing it makes the check
        // false.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(launcher.isNetworkAvailable())
    }

    @Test
    fun storeLinksOpenInTheStoreAppWhenItIsInstalledElseOnTheWeb() {
        val launcher = launcher()
        // No store app is installed yet, so both links go to web pages.
        launcher.rateGame()
        launcher.openMoreGames()
        assertEquals(listOf(web, moreGames), opened())
        launcher.shareGame() // a chooser of the text with the web page
        val share = started.nextStartedActivity
        // The send intent sits inside the chooser under EXTRA_INTENT.
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("\n$web"))
        // With the store's package installed, the rating link uses the market scheme instead of
        // the web page.
        packages.installPackage(PackageInfo().apply { packageName = Store.PLAY_STORE.packageName })
        StoreActions(launcher, AnalyticsTracker(app)).rateGame()
        assertEquals(listOf("market://details?id=com.calrator.maze"), opened())
    }

    @Test
    fun withNoActivityForAStoreLinkTheWebPageIsTriedAndFailuresAreLogged() {
        val launcher = launcher()
        // With activity checking on, a startActivity that nothing resolves throws instead of being
        // queued.
        started.checkActivities(true)
        packages.installPackage(PackageInfo().apply { packageName = Store.PLAY_STORE.packageName })
        val actions = StoreActions(launcher, AnalyticsTracker(app))
        actions.rateGame() // nothing opens market: links, and no browser either
        // Neither the market link nor the web fallback resolves, so nothing is queued, and the
        // failed market link is logged with its URL.
        assertEquals(listOf<String>(), opened())
        assertEquals(listOf("market://details?id=com.calrator.maze"), logged("RATE_GAME_CLICKED_E", "URL"))
        // A browser for https lets the web fallbacks resolve.
        handles("com.browser", "https")
        actions.rateGame()
        actions.openMoreGames()
        assertEquals(listOf(web, moreGames), opened())
        actions.sendFeedbackEmail("me@example.com") // no mail app
        idle()
        assertEquals("Your device doesn't support the composer sheet.", ShadowToast.getTextOfLatestToast())
        // The failed mail attempt is logged with is_failed as the string "true".
        assertEquals(listOf("true"), logged("MAIL_COMPOSER_OPENED", "is_failed"))
    }

    @Test
    fun socialPagesOpenInTheirAppWhenInstalledElseOnTheWeb() {
        val launcher = launcher()
        started.checkActivities(true)
        // With only a browser, every page opens its web URL and is logged as not launched in its
        // app.
        handles("com.browser", "https")
        AppConfig.PolicyConfig.links.forEach { launcher.openSocial(it) }
        assertEquals(AppConfig.PolicyConfig.links.map { it.url }, opened())
        // Each app is registered for the scheme its deep link uses; the Instagram link stays on
        // http, so its app takes http.
        handles("com.facebook.katana", "fb")
        handles("com.instagram.android", "http")
        handles("com.twitter.android", "twitter")
        AppConfig.PolicyConfig.links.forEach { launcher.openSocial(it) }
        // Destructuring expects the links in the order Facebook, Instagram, Twitter.
        val (facebook, instagram, twitter) = AppConfig.PolicyConfig.links
        assertEquals(listOf("fb://page/${facebook.id}", "http://instagram.com/_u/${instagram.username}", "twitter://user?user_id=${twitter.id}"), opened())
        // Three web openings from the first round, then three app openings from the second.
        assertEquals(List(3) { "false" } + List(3) { "true" }, logged("SOCIAL_PAGE_OPENED", "social_app_launched"))
    }

    @Test
    fun linksPerStoreUseTheStoreAppsSchemeOnlyWhenItIsInstalled() {
        // Only the fourth value is read back here; its space becomes a plus in the links, as in
        // Two+Words.
        val policy = Policy("", "", "", "Two Words", "", listOf())
        // Gives the rate, share and more-games links for a store, whether its app is installed,
        // and package p.
        val links = { store: Store, installed: Boolean -> TextUtils.getLinks(store, policy, installed, "p").let { listOf(it.rateUrl, it.shareUrl, it.moreGamesUrl) } }
        // With the store app, rating and more-games use market links, while the shared link stays
        // on https.
        assertEquals(listOf("market://details?id=p", "https://play.google.com/store/apps/details?id=p", "market://search?q=pub:Two+Words"), links(Store.PLAY_STORE, true))
        // Amazon without its app: rate and share are the same web page, and more-games lists the
        // publisher with showAll=1.
        assertEquals(listOf("https://www.amazon.com/gp/mas/dl/android?p=p", "https://www.amazon.com/gp/mas/dl/android?p=p",
            "https://www.amazon.com/gp/mas/dl/android?s=Two+Words&showAll=1"), links(Store.AMAZON, false))
        assertEquals("samsungapps://ProductDetail/p", links(Store.SAMSUNG, true)[0])
        assertEquals("https://apps.apple.com/developer/Two+Words", links(Store.APP_STORE, false)[2])
    }

    @Test
    fun consentIsRequiredUntilTheFormIsShownThenObtained() {
        val activity = Robolectric.setupActivity(Activity::class.java)
        val manager = ConsentManager(activity, AnalyticsTracker(app))
        assertEquals(AdConsentMode.SHOW_CONSENT, AppConfig.consentMode) // status unknown, then required
        assertTrue(AppConfig.consentApplies && manager.canShowAds())
        val calls = mutableListOf<String>()
        // The first callback records switch and the second records form.
        manager.showConsentIfNeeded({ calls.add("switch") }, { calls.add("form") })
        idle()
        // 3 is UMP's OBTAINED status, the same value Ui.menu stores as consent_status.
        assertEquals(3, UserMessagingPlatform.getConsentInformation(activity).consentStatus) // obtained
        assertEquals(AdConsentMode.DO_NOT_SHOW, AppConfig.consentMode)
        assertFalse(manager.canShowAds())
        manager.showConsentIfNeeded({ calls.add("switch") }, { calls.add("form") }) // asked again: no form
        // The first call gives form and then switch; the second call, with consent already
        // obtained, gives switch only.
        assertEquals(listOf("form", "switch", "switch"), calls)
        ConsentManager(activity, AnalyticsTracker(app)) // the next launch keeps it
        assertEquals(AdConsentMode.DO_NOT_SHOW, AppConfig.consentMode)
    }

    /** A header parser that knows one type and orientation; it notes the first byte it read. */
    class Parser(val type: ImageType, val orientation: Int, val fails: Boolean = false) : ImageHeaderParser {
        /**
         * -2 means never read: a read always gives a byte or -1 at the end of the stream.
         */
        var first = -2
        /**
         * Reads two bytes so the stream moves on; the next parser sees byte 1 again only if the
         * stream was reset in between.
         */
        fun read(stream: InputStream) {
            first = stream.read()
            stream.read()
            // The throw comes after the reads, so the rewind check that follows a failure can be
            // seen.
            if (fails) throw IOException()
        }
        override fun getType(stream: InputStream) = type.also { read(stream) }
        /**
         * The buffer overloads do not read, so they leave first at -2.
         */
        override fun getType(buffer: ByteBuffer) = type
        override fun getOrientation(stream: InputStream, pool: ArrayPool) = orientation.also { read(stream) }
        override fun getOrientation(buffer: ByteBuffer, pool: ArrayPool) = orientation
    }

    /**
     * Passed as the ArrayPool argument to each stream lookup.
     */
    val pool = LruArrayPool()
    val bytes = byteArrayOf(1, 2, 3, 4)

    // job 16
    @Test
    fun imageTypeAndOrientationComeFromTheParserList() {
        // UNKNOWN and -1 are what a parser gives for data it does not know, so the answers
        // expected are those of the second parser.
        val parsers = listOf(Parser(UNKNOWN, -1), Parser(PNG, 6))
        assertEquals(PNG, a_2.e(parsers, ByteArrayInputStream(bytes), pool))
        assertEquals(6, a_2.b(parsers, ByteArrayInputStream(bytes), pool))
        assertEquals(PNG, a_2.f(parsers, ByteBuffer.wrap(bytes)))
        assertEquals(UNKNOWN, a_2.e(parsers, null, pool))
        assertEquals(-1, a_2.b(listOf(), ByteArrayInputStream(bytes), pool))
    }

    @Test
    fun theFirstParserThatKnowsWinsAndEachStartsFromTheMark() {
        // This stream reports no mark support, yet each parser that is asked reads byte 1 first.
        val unmarkable = object : FilterInputStream(ByteArrayInputStream(bytes)) {
            override fun markSupported() = false
        }
        val parsers = listOf(Parser(UNKNOWN, -1), Parser(JPEG, 3), Parser(PNG, 6))
        assertEquals(JPEG, a_2.e(parsers, unmarkable, pool))
        assertEquals(listOf(1, 1, -2), parsers.map { it.first }) // the third is never asked
        // a parser that fails ends the search, and the stream is still rewound
        val stream = ByteArrayInputStream(bytes)
        val failing = listOf(Parser(UNKNOWN, -1, fails = true), Parser(PNG, 6))
        assertThrows(IOException::class.java) { a_2.b(failing, stream, pool) }
        assertEquals(listOf(1, -2), failing.map { it.first })
        // The failing parser read two bytes, and reading 1 here shows the stream is back at its
        // start.
        assertEquals(1, stream.read())
    }
}
