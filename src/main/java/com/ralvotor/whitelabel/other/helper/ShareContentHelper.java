package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;

import com.ralvotor.whitelabel.entity.AppConfiguration;

/** Subjects and texts for sharing. */
public class ShareContentHelper {

    public static String getTitle(String titleName, String titleId, Activity activity) {
        return titleName + " on " + AppConfiguration.getInstance(activity).appName;
    }

    public static String getText(String titleName, String titleId, Activity activity) {
        return "Read " + titleName + " (title " + titleId + ") in the " + AppConfiguration.getInstance(activity).appName + " app.";
    }
}
