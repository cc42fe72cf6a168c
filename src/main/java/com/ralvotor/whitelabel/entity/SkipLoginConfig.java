/*
 * Gson-mapped Skip option of the login screen. textSize is 0 and textColor null when omitted, so
 * callers need a fallback before using them.
 */
package com.ralvotor.whitelabel.entity;

/** Whether the login screen offers Skip, and the Skip text's colour ("#RRGGBB") and size. */
public class SkipLoginConfig {
    private boolean status;
    private String textColor;
    private int textSize;

    public boolean isStatus() {
        return status;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }
}
