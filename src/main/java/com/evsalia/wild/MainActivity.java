/*
 * Connects a Lua interpreter to Android services when the activity is created. It builds the
 * LuaEnvironment, Notifier and AdHelper, then registers Lua globals for sharing, reminders,
 * interstitial ads and the built-in ad screen. Each global is a lambda that reads its arguments by
 * position from a LuaState and pushes no results. The built-in ad screen reports back through
 * onActivityResult: the returned index selects an entry, the entry fills a BuiltinAdResult, and a
 * remove-ads request is passed on to the game's Lua handler.
 */
package com.evsalia.wild;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evsalia.dogotchi.Notifier;
import com.evsalia.dogotchi.Promote;
import com.evsalia.dogotchi.Share;
import com.evsalia.wild.ads.builtin.BuiltinAdActivity;
import com.evsalia.wild.ads.builtin.BuiltinAdEntry;
import com.evsalia.wild.ads.builtin.BuiltinAdResult;
import com.evsalia.wild.ads.builtin.BuiltinAds;
import com.evsalia.wild.lua.LuaEnvironment;

/**
 * The start: joins the game's Lua environment with the app's services. The game's own scripts
 * and renderer are not part of this code.
 */
public class MainActivity extends Activity {
    private LuaEnvironment luaEnvironment;
    private Notifier notifier;
    private AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The services are created before any extension is registered, and the lambdas read these
        // fields when Lua calls them, not when they are registered.
        luaEnvironment = new LuaEnvironment();
        notifier = new Notifier();
        // No consent or purchase flow exists, so ads stay allowed and non-personalized.
        adHelper = new AdHelper(this, false);
        adHelper.initAds(true);

        Promote.register(this, luaEnvironment);
        // Without arguments it shares the app; with (title, pixels, width, height) a picture.
        luaEnvironment.setExtensionFunction("com.evsalia.Share", luaState -> {
            if (luaState.getTop() == 0) {
                Share.share(this);
            } else {
                // Lua numbers arrive as doubles and the casts truncate them, so a width of 2.9
                // becomes 2; checkBytes copies the raw bytes of the Lua string.
                Share.shareFBO(this, luaState.checkString(1), luaState.checkBytes(2),
                        (int) luaState.checkNumber(3), (int) luaState.checkNumber(4));
            }
            // Returning 0 means nothing was pushed, so the Lua call yields no values.
            return 0;
        });
        luaEnvironment.setExtensionFunction("com.evsalia.Notify", luaState -> {
            // The argument is passed on unchanged as a double of hours; per ReminderTest, Notifier
            // raises 1.5 to 2 hours, lowers 100 to 48 and cancels below 1.
            notifier.schedule(this, luaState.checkNumber(1));
            return 0;
        });
        luaEnvironment.setExtensionFunction("com.evsalia.Ads", luaState -> {
            adHelper.tryShowAds();
            return 0;
        });
        luaEnvironment.setExtensionFunction("com.evsalia.BuiltinAd", luaState -> {
            // The screen is started with REQ_CODE (see BuiltinAdActivityTest), so its answer
            // returns through onActivityResult below.
            BuiltinAdActivity.Companion.start(this);
            return 0;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        adHelper.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, a cancelled screen or a result without an intent are
        // ignored.
        if (requestCode != BuiltinAdActivity.REQ_CODE || resultCode != RESULT_OK || data == null) return;
        // A missing index extra reads as -1, and the check below stops when no entry matches the
        // index.
        BuiltinAdEntry entry = BuiltinAds.INSTANCE.getEntryByIndex(data.getIntExtra(BuiltinAdActivity.RESULT_EXTRA_INDEX_KEY, -1));
        if (entry == null) return;
        // A new result object is used for each answer, so a remove-ads flag from an earlier screen
        // never carries over.
        BuiltinAdResult result = new BuiltinAdResult();
        entry.getAd().onResult(result);
        // callIfDefined does nothing when the game has not defined this global function.
        if (result.isRemoveAdsRequested()) luaEnvironment.callIfDefined("onRemoveAdsRequested");
    }

    public LuaEnvironment getLuaEnvironment() {
        return luaEnvironment;
    }
}
