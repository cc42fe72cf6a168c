/*
 * Gson-mapped holder of the four form inputs and the submit button. Each getter returns null when
 * the asset omits that key, so callers must check before reading a field's flags.
 */
package com.ralvotor.whitelabel.entity;

/** customFormConfig.customFormFields: the form's inputs and its submit button. */
public class CustomFormFields {
    private Fields name;
    private Fields mobile;
    private Fields location;
    private Fields email;
    private SubmitButtonConfig submitButton;

    public Fields getName() {
        return name;
    }

    public Fields getMobile() {
        return mobile;
    }

    public Fields getLocation() {
        return location;
    }

    public Fields getEmail() {
        return email;
    }

    public SubmitButtonConfig getSubmitButton() {
        return submitButton;
    }
}
