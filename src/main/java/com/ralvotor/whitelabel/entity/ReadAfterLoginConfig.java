/*
 * Gson-mapped settings for the login gate and the login screen. Flags are false and objects null
 * when the asset omits them. skipLoginConfig is a public field, while customFormConfig is reached
 * through its getter.
 */
package com.ralvotor.whitelabel.entity;

/** featuresConfig.readAfterLoginConfig: whether reading needs a login, and the login screen's options. */
public class ReadAfterLoginConfig {
    private boolean status;
    private boolean showRalvoTorSignupStatus;
    private String loginLabel;
    private String nick;
    private String tagKey;
    private String tagType;
    /**
     * Null when omitted, so callers must check it before reading Skip's settings.
     */
    public SkipLoginConfig skipLoginConfig;

    public boolean isStatus() {
        return status;
    }

    public boolean isShowRalvoTorSignupStatus() {
        return showRalvoTorSignupStatus;
    }

    public String getLoginLabel() {
        return loginLabel;
    }

    public String getNick() {
        return nick;
    }

    public String getTagKey() {
        return tagKey;
    }

    public String getTagType() {
        return tagType;
    }

    /**
     * Null when the asset has no customFormConfig object.
     */
    private CustomFormConfig customFormConfig;

    public CustomFormConfig getCustomFormConfig() {
        return customFormConfig;
    }
}
