/*
 * Stand-in for the e-paper reader library (com.android.viewerlib, a renderer that is not rebuilt): keeps the
 * session, clip and HD settings, and openVolume starts an Intent (ACTION_OPEN_VOLUME) carrying the volume id,
 * type and preview flag, with the settings it was opened under.
 */
package com.android.viewerlib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class ViewerManager {
    public static final String ACTION_OPEN_VOLUME = "com.android.viewerlib.OPEN_VOLUME";

    private static final ViewerManager instance = new ViewerManager();
    private static Context appContext;

    private String sessionKey;
    private boolean clipEnabled;
    private boolean hdEnabled;

    private ViewerManager() {
    }

    public static ViewerManager getInstance() {
        return instance;
    }

    /** The context given to init, or null before it. */
    public static Context getAppContext() {
        return appContext;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public void setSession(Context context, String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void clearSession(Context context) {
        sessionKey = null;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setClipEnabled(boolean enabled) {
        clipEnabled = enabled;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    public void setHdEnabled(boolean enabled) {
        hdEnabled = enabled;
    }

    public boolean isHdEnabled() {
        return hdEnabled;
    }

    /** Opens the reader on one volume; a preview shows only its first pages. */
    public void openVolume(Context context, String type, String volumeId, boolean isPreview) {
        Intent intent = new Intent(ACTION_OPEN_VOLUME)
                .putExtra("volume_id", volumeId)
                .putExtra("type", type)
                .putExtra("preview", isPreview)
                .putExtra("session_key", sessionKey)
                .putExtra("clip_enabled", clipEnabled)
                .putExtra("hd_enabled", hdEnabled);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.i("ViewerManager", "no reader installed for volume " + volumeId);
        }
    }
}
