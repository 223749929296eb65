package com.evsalia.wild.lua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * One Lua interpreter shared by the game's scripts and the app's extensions.
 */
public class LuaEnvironment {
    private final Globals globals = JsePlatform.standardGlobals();

    /**
     * Makes function the Lua global named name, for example _G["com.evsalia.Promote"].
     */
    public void setExtensionFunction(String name, LuaFunction function) {
        globals.set(name, LuaState.toLua(function));
    }

    public void run(String chunk, String chunkName) {
        globals.load(chunk, chunkName).call();
    }

    /**
     * Calls the global function name when the game defines one.
     */
    public void callIfDefined(String name) {
        LuaValue function = globals.get(name);
        if (function.isfunction()) function.call();
    }
}
