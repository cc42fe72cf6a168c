/*
 * Gson-mapped flags and label for one form input. All are false or null when the asset omits them.
 */
package com.ralvotor.whitelabel.entity;

/** One input of the custom profile form: shown (status), required (mandatory), and its label (hint). */
public class Fields {
    private boolean status;
    private boolean mandatory;
    private String label;

    public boolean isStatus() {
        return status;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public String getLabel() {
        return label;
    }
}
