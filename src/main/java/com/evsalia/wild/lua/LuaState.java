package com.evsalia.wild.lua;

import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * One call from Lua into a LuaFunction: the arguments, numbered from 1, and the values pushed.
 */
public class LuaState {
    private final Varargs args;
    private final List<LuaValue> pushed = new ArrayList<>();

    private LuaState(Varargs args) {
        this.args = args;
    }

    /**
     * The Lua function that calls function and returns the last values it pushed, as many as it
     * reports.
     */
    static LuaValue toLua(final LuaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                LuaState luaState = new LuaState(args);
                int count = function.call(luaState);
                List<LuaValue> results = luaState.pushed.subList(luaState.pushed.size() - count, luaState.pushed.size());
                return LuaValue.varargsOf(results.toArray(new LuaValue[0]));
            }
        };
    }

    public int getTop() {
        return args.narg();
    }

    public double checkNumber(int index) {
        return args.checkdouble(index);
    }

    public String checkString(int index) {
        return args.checkjstring(index);
    }

    public byte[] checkBytes(int index) {
        LuaString string = args.checkstring(index);
        byte[] bytes = new byte[string.rawlen()];
        string.copyInto(0, bytes, 0, bytes.length);
        return bytes;
    }

    public void pushString(String value) {
        pushed.add(LuaValue.valueOf(value));
    }

    public void pushJavaLuaFunction(LuaFunction function) {
        pushed.add(toLua(function));
    }
}
