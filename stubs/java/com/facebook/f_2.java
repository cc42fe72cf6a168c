/*
 * Stand-in for the Facebook SDK's CallbackManager (obfuscated name f_2; f_2.a.a() is Factory.create()):
 * hands each activity result to the handler registered for its request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    /** A registered result handler. */
    public interface Handler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Handler> handlers = new HashMap<>();

    /** CallbackManager.Factory. */
    public static final class a {
        private a() {
        }

        /** create(). */
        public static f_2 a() {
            return new f_2();
        }
    }

    public void register(int requestCode, Handler handler) {
        handlers.put(requestCode, handler);
    }

    /** onActivityResult: true when a handler took the result. */
    public boolean V0(int requestCode, int resultCode, Intent data) {
        Handler handler = handlers.get(requestCode);
        if (handler == null) return false;
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
