package com.evsalia.wild.lua;

/**
 * Java code callable from Lua. call reads its arguments from the LuaState, pushes its results
 * there and returns how many it pushed.
 */
public interface LuaFunction {
    int call(LuaState luaState);
}
