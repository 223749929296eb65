/*
 * Tests BuiltinAdActivity as MainActivity opens it. The screen is requested from Lua, and the
 * intent started for a result is rebuilt with Robolectric so its views can be read by id. Opening
 * the screen repeatedly shows the entries in turn: remove-ads without a title, then the
 * wildagotchi entry, then the catgotchi entry, then the untitled entry again. Closing waits for a
 * 2-second countdown. A press on the remove-ads button returns index 0, which MainActivity turns
 * into a call to the game's onRemoveAdsRequested.
 */
package com.evsalia.wild.ads.builtin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evsalia.wild.MainActivity;
import com.evsalia.wild.ads.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BuiltinAdActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own MainActivity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Asks for the ad screen from Lua and opens it as Android would. */
    private BuiltinAdActivity openAd() {
        main.getLuaEnvironment().run("_G['com.evsalia.BuiltinAd']()", "test");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The request code is what lets MainActivity.onActivityResult recognise the answer later.
        assertEquals(BuiltinAdActivity.REQ_CODE, started.requestCode);
        return Robolectric.buildActivity(BuiltinAdActivity.class, started.intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsLeastUsedEntriesInTurnAndClosesOnlyAfterCountdown() {
        BuiltinAdActivity removeAds = openAd();
        assertEquals(View.GONE, removeAds.findViewById(R.id.adTextTitle).getVisibility());
        assertEquals(removeAds.getString(R.string.remove_ads), text(removeAds, R.id.adButton));
        // The close countdown starts at 2.
        assertEquals("2", text(removeAds, R.id.adButtonCloseText));
        removeAds.findViewById(R.id.adButtonClose).performClick();
        removeAds.onBackPressed();
        // While the countdown runs, both the close button and back are ignored.
        assertFalse(removeAds.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 seconds the countdown text is hidden, and back then closes the screen.
        assertEquals(View.GONE, removeAds.findViewById(R.id.adButtonCloseText).getVisibility());
        removeAds.onBackPressed();
        assertTrue(removeAds.isFinishing());

        BuiltinAdActivity wild = openAd();
        assertEquals(wild.getString(R.string.wildagotchi), text(wild, R.id.adTextTitle));
        assertEquals(wild.getString(R.string.builtin_ad_check_out_application), text(wild, R.id.adTextBody));
        // This button opens the store page and its onAction returns true, so the screen stays
        // open.
        wild.findViewById(R.id.adButton).performClick();
        assertEquals(Uri.parse("market://details?id=com.evsalia.wildagotchi"), shadowOf(wild).getNextStartedActivity().getData());
        assertFalse(wild.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        wild.findViewById(R.id.adButtonClose).performClick();
        assertTrue(wild.isFinishing());

        BuiltinAdActivity cat = openAd();
        assertEquals(cat.getString(R.string.catgotchi), text(cat, R.id.adTextTitle));
        // The fourth opening wraps around to the untitled remove-ads entry again.
        assertEquals(View.GONE, openAd().findViewById(R.id.adTextTitle).getVisibility());
    }

    @Test
    public void removeAdsReturnsItsIndexAndMainActivityTellsTheGame() {
        main.getLuaEnvironment().run("function onRemoveAdsRequested() removeRequested = true end", "game");
        // Built without an intent, the screen shows the entry at index 0, the remove-ads entry.
        BuiltinAdActivity ad = Robolectric.buildActivity(BuiltinAdActivity.class).setup().get();
        ad.findViewById(R.id.adButton).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ad).getResultCode());
        Intent result = shadowOf(ad).getResultIntent();
        // -1 is the default, so reading 0 proves the index was set.
        assertEquals(0, result.getIntExtra(BuiltinAdActivity.RESULT_EXTRA_INDEX_KEY, -1));

        // onActivityResult looks up entry 0, which records a remove-ads request, so callIfDefined
        // runs the function defined by the game chunk above.
        shadowOf(main).callOnActivityResult(BuiltinAdActivity.REQ_CODE, Activity.RESULT_OK, result);
        // Lua's assert raises an error, failing the test, if the handler did not set the global.
        main.getLuaEnvironment().run("assert(removeRequested)", "test");
    }
}
