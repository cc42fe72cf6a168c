/*
 * Gson-mapped submit button colours kept as raw strings; each is null when the asset omits its
 * key.
 */
package com.ralvotor.whitelabel.entity;

/** customFormFields.submitButton: the submit button's colours ("#RRGGBB"). */
public class SubmitButtonConfig {
    private String backgroundColor;
    private String textColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }
}
