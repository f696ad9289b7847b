/*
 * Registry of named callbacks: addFunction stores a Function under a name and replaces any earlier
 * one with that name, and invokeFunction runs it with one argument.
 */
package com.example.wsq.library.struct;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class FunctionsManage {
    public interface Function {
        void invoke(Object param);
    }

    private final Map<String, Function> mFunctions = new HashMap<>();

    public FunctionsManage addFunction(String name, Function function) {
        mFunctions.put(name, function);
        return this;
    }

    public void invokeFunction(String name, Object param) {
        Function f = mFunctions.get(name);
        // An unknown name is only logged at debug level; nothing is thrown.
        if (f == null) {
            Logger.d("没有找到函数：%s", name);
            return;
        }
        f.invoke(param);
    }
}
