/*
 * Adds nothing to WebviewCardWork; it only passes the context on to that constructor.
 */
package common.kit.core.weblink;

import android.content.Context;

import base.kit.app.webview.WebviewCardWork;

/** The web-link card's worker, as the News For Me controller builds it. */
public class WeblinkPresenter extends WebviewCardWork {
    public WeblinkPresenter(Context context) {
        super(context);
    }
}
