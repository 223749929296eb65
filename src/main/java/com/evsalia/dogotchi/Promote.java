/*
 * Registers a Lua extension function named com.evsalia.Promote that returns three values: the
 * string "android" and two Java-backed Lua functions, each opening the store page of another app.
 * Opening a page is posted to the activity's UI thread. It tries the market: scheme first and
 * falls back to the web store URL when that start throws. Failures are logged rather than thrown.
 */
package com.evsalia.dogotchi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.evsalia.wild.lua.LuaEnvironment;
import com.evsalia.wild.lua.LuaFunction;
import com.evsalia.wild.lua.LuaState;

public class Promote {
    private final static String TAG = Promote.class.getSimpleName();

    private static void _promote(Context context, String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Throwable t) {
            Log.w(TAG, t);
            // This fallback is not guarded here. If it also throws, the catch in promote's
            // runnable logs it.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    /**
     * The outer try only covers posting the task. The inner one covers the activity start when it
     * runs later on the UI thread.
     */
    private static void promote(final Activity activity, final String appPackageName) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        _promote(activity, appPackageName);
                    } catch (Throwable t) {
                        Log.w(TAG, t);
                    }
                }
            });
        } catch (Throwable t) {
            Log.w(TAG, t);
        }
    }

    public static void register(final Activity activity, LuaEnvironment luaEnvironment) {
        luaEnvironment.setExtensionFunction("com.evsalia.Promote", new LuaFunction() {
            @Override
            public int call(LuaState luaState) {
                luaState.pushString("android");
                luaState.pushJavaLuaFunction(new LuaFunction() {
                    @Override
                    public int call(LuaState luaState) {
                        promote(activity, "com.evsalia.catgotchi");
                        // Returns 0 because the function leaves no results on the Lua stack.
                        return 0;
                    }
                });
                luaState.pushJavaLuaFunction(new LuaFunction() {
                    @Override
                    public int call(LuaState luaState) {
                        promote(activity, "com.evsalia.wildagotchi");
                        return 0;
                    }
                });

                // The count matches the three pushes, in order: the string, the first app's
                // function and the second app's function.
                return 3;
            }
        });
    }
}
