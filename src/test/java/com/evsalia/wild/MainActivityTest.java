/*
 * Exercises the Lua extensions that MainActivity registers, using Robolectric. Ads are checked
 * through the messages logged under the tag AdsStandIn. Promote and Share are checked through the
 * activities they start. The lua helper runs a chunk and then drains the main looper, so posted
 * work such as an ad closing has happened before the asserts. The adsLog helper selects messages
 * by their first word (initialized, load, show, closed).
 */
package com.evsalia.wild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void lua(String chunk) {
        activity.getLuaEnvironment().run(chunk, "test");
        // The ad's close is posted to the main looper, so without this idle the close callbacks
        // would not have run yet.
        ShadowLooper.idleMainLooper();
    }

    private List<String> adsLog(String step) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsStandIn")) {
            if (item.msg.startsWith(step)) messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startInitialisesAndPreloadsNonPersonalizedAd() {
        // onCreate initialises ads once and preloads exactly one ad before any Lua call.
        assertEquals(1, adsLog("initialized").size());
        // The extras key is the adapter's simple class name, as AdRequest.Builder stores it, and
        // npa=1 is the bundle that makes the request non-personalized.
        assertEquals(List.of("load ca-app-pub-0000000000000000/0000000000 extras {AdMobAdapter=Bundle[{npa=1}]}"), adsLog("load"));
    }

    @Test
    public void adsShowAtMostOnceAMinuteAndPreloadAtMostEveryTenSeconds() {
        lua("_G['com.evsalia.Ads']()");
        // The first call shows the ad preloaded in onCreate, and the idle in lua lets it close.
        assertEquals(1, adsLog("show").size());
        // closed at once: the preload after it falls within 10 s of the last one
        assertEquals(1, adsLog("closed").size());
        assertEquals(1, adsLog("load").size());

        // idleFor moves the clock 59 seconds, which is still inside the minute after the first
        // show, so the next call shows nothing.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        lua("_G['com.evsalia.Ads']()");
        assertEquals(1, adsLog("show").size());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // run is called directly instead of lua, so the posted close has not run yet when shows
        // and loads are counted.
        activity.getLuaEnvironment().run("_G['com.evsalia.Ads']()", "test");
        assertEquals(2, adsLog("show").size());
        assertEquals(2, adsLog("load").size());
        // this ad closes 10 s after the last preload, so a new one loads
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        ShadowLooper.idleMainLooper();
        assertEquals(3, adsLog("load").size());
    }

    @Test
    public void promoteGivesPlatformAndStoreLinksFallingBackToTheWeb() {
        // Promote returns three values: the platform name and two functions that open store pages;
        // select('#', ...) counts them.
        lua("local platform, cat, wild = _G['com.evsalia.Promote']()\n"
                + "assert(platform == 'android' and select('#', _G['com.evsalia.Promote']()) == 3)\ncat()");
        // Calling cat starts a VIEW intent on the market URI for the catgotchi package.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.evsalia.catgotchi"), market.getData());

        // no store app: only the web page can be opened
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.evsalia.wildagotchi");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checkActivities on, starting an intent that no activity resolves fails. Only the
        // registered browser can open the web URI, which forces the fallback.
        shadowOf(app).checkActivities(true);
        lua("local _, _, wild = _G['com.evsalia.Promote']()\nwild()");
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
        // No second started activity is queued, so exactly one launch went through, the web one.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareSendsTheStoreLinkText() {
        lua("_G['com.evsalia.Share']()");
        // The text is sent as a SEND intent wrapped in a chooser and carried in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the end of the link is checked, so the package id must come last in the text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.evsalia.dogotchi"));
    }

    @Test
    public void sharePictureWritesOpaquePngAndSendsItsContentUri() {
        // 2x2: red, green / blue, white, each with a fourth byte that is ignored
        lua("_G['com.evsalia.Share']('Dog', '\\255\\0\\0\\0\\0\\255\\0\\9\\0\\0\\255\\0\\255\\255\\255\\0', 2, 2)");
        // The picture is written to files/forshare/gotchi.png, which is the path the content URI
        // below exposes.
        Bitmap png = BitmapFactory.decodeFile(new File(app.getFilesDir(), "forshare/gotchi.png").getPath());
        assertEquals(Color.RED, png.getPixel(0, 0));
        assertEquals(Color.GREEN, png.getPixel(1, 0));
        assertEquals(Color.BLUE, png.getPixel(0, 1));
        assertEquals(Color.WHITE, png.getPixel(1, 1));

        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The URI is built from the file provider authority, and the read-grant flag lets the
        // receiving app open the file.
        assertEquals(Uri.parse("content://com.evsalia.dogotchi.fileprovider/forshare/gotchi.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The Lua title "Dog" becomes the start of the message text, "My Dog! ".
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("My Dog! "));
    }
}
