/*
 * Gson-mapped wrapper that holds the nested customFormFields object; it is null when the asset
 * omits that object.
 */
package com.ralvotor.whitelabel.entity;

/** readAfterLoginConfig.customFormConfig: the custom profile form's fields. */
public class CustomFormConfig {
    private CustomFormFields customFormFields;

    public CustomFormFields getCustomFormFields() {
        return customFormFields;
    }
}
