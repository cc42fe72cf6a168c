/* Stand-in for the Facebook SDK's FacebookCallback (obfuscated name h_2): onSuccess is a, onError is b. */
package com.facebook;

public interface h_2<RESULT> {
    void a(RESULT result);

    void onCancel();

    void b(FacebookException error);
}
