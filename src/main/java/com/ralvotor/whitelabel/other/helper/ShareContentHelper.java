/*
 * Builds the plain strings for the share sheet, adding the app's configured name to every one
 * except the volume subject.
 */
package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;

import com.ralvotor.whitelabel.EPaper.coreClasses.GiftItem;
import com.ralvotor.whitelabel.entity.AppConfiguration;

/** Subjects and texts for sharing a title or a volume. */
public class ShareContentHelper {

    /** "<title> - <volume name>". */
    public static String getShareSubject(String title, GiftItem volume, Activity activity) {
        // For example, title "Daily" and volume name "Issue 12" give "Daily - Issue 12".
        return title + " - " + volume.getVolumeName();
    }

    /** "Read <volume name> of <title> on <app name>". */
    public static String getShareText(String title, GiftItem volume, Activity activity) {
        // The app name comes from AppConfiguration, which must be loadable from the activity.
        return "Read " + volume.getVolumeName() + " of " + title + " on " + AppConfiguration.getInstance(activity).appName;
    }

    public static String getTitle(String titleName, String titleId, Activity activity) {
        return titleName + " on " + AppConfiguration.getInstance(activity).appName;
    }

    public static String getText(String titleName, String titleId, Activity activity) {
        // Unlike getTitle, the text also carries the title id in parentheses, e.g. "(title 42)".
        return "Read " + titleName + " (title " + titleId + ") in the " + AppConfiguration.getInstance(activity).appName + " app.";
    }
}
