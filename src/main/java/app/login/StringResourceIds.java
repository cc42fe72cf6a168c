/*
 * Re-exports string resource ids from the generated R.string class as public int constants, so
 * other code can reach them through one class. Each field is an alias whose int value is whatever
 * the resource build assigns. Such ids can change between builds, so they should be resolved at
 * run time and never persisted.
 */
package app.login;

/**
 * Final and made only of static fields, so it is used through its constants and never extended.
 */
public final class StringResourceIds {

    /**
     * Kept outside the sorted block that follows; it points at the resource named
     * rw_facebook_app_id.
     */
    public static final int rw_facebook_app_id                                = R.string.rw_facebook_app_id;
    /**
     * From here to status_bar_notification_info_overflow, the fields are sorted by resource name
     * in plain character order, where an underscore sorts before any lowercase letter. New names
     * from the same sources belong in this block at their sorted position. Entries with the abc_
     * prefix keep the resource names exactly as defined, because the field names mirror the
     * R.string names one to one.
     */
    public static final int abc_action_bar_home_description                   = R.string.abc_action_bar_home_description;
    public static final int abc_action_bar_up_description                     = R.string.abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description              = R.string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done                              = R.string.abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all                 = R.string.abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application        = R.string.abc_activitychooserview_choose_application;
    public static final int abc_capital_off                                   = R.string.abc_capital_off;
    public static final int abc_capital_on                                    = R.string.abc_capital_on;
    public static final int abc_menu_alt_shortcut_label                       = R.string.abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label                      = R.string.abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label                    = R.string.abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label                     = R.string.abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label                  = R.string.abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label                      = R.string.abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label                     = R.string.abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label                     = R.string.abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label                       = R.string.abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label                        = R.string.abc_prepend_shortcut_label;
    public static final int abc_search_hint                                   = R.string.abc_search_hint;
    public static final int abc_searchview_description_clear                  = R.string.abc_searchview_description_clear;
    public static final int abc_searchview_description_query                  = R.string.abc_searchview_description_query;
    public static final int abc_searchview_description_search                 = R.string.abc_searchview_description_search;
    public static final int abc_searchview_description_submit                 = R.string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice                  = R.string.abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with                = R.string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application    = R.string.abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description                  = R.string.abc_toolbar_collapse_description;
    /**
     * app_name sorts before appbar_scrolling_view_behavior because the underscore comes before the
     * letter b.
     */
    public static final int app_name                                          = R.string.app_name;
    public static final int appbar_scrolling_view_behavior                    = R.string.appbar_scrolling_view_behavior;
    public static final int bottom_sheet_behavior                             = R.string.bottom_sheet_behavior;
    public static final int character_counter_content_description             = R.string.character_counter_content_description;
    public static final int character_counter_pattern                         = R.string.character_counter_pattern;
    /**
     * The com_facebook_ entries mirror resources under the prefix used by the Facebook SDK, which
     * the login code in this package initialises. They sort ahead of the common_ entries because
     * an underscore precedes m.
     */
    public static final int com_facebook_device_auth_instructions             = R.string.com_facebook_device_auth_instructions;
    public static final int com_facebook_image_download_unknown_error         = R.string.com_facebook_image_download_unknown_error;
    public static final int com_facebook_internet_permission_error_message    = R.string.com_facebook_internet_permission_error_message;
    public static final int com_facebook_internet_permission_error_title      = R.string.com_facebook_internet_permission_error_title;
    public static final int com_facebook_like_button_liked                    = R.string.com_facebook_like_button_liked;
    public static final int com_facebook_like_button_not_liked                = R.string.com_facebook_like_button_not_liked;
    public static final int com_facebook_loading                              = R.string.com_facebook_loading;
    public static final int com_facebook_loginview_cancel_action              = R.string.com_facebook_loginview_cancel_action;
    public static final int com_facebook_loginview_log_in_button              = R.string.com_facebook_loginview_log_in_button;
    public static final int com_facebook_loginview_log_in_button_continue     = R.string.com_facebook_loginview_log_in_button_continue;
    public static final int com_facebook_loginview_log_in_button_long         = R.string.com_facebook_loginview_log_in_button_long;
    public static final int com_facebook_loginview_log_out_action             = R.string.com_facebook_loginview_log_out_action;
    public static final int com_facebook_loginview_log_out_button             = R.string.com_facebook_loginview_log_out_button;
    /**
     * The log_in and log_out entries sort ahead of logged_ because the underscore after log comes
     * before g.
     */
    public static final int com_facebook_loginview_logged_in_as               = R.string.com_facebook_loginview_logged_in_as;
    public static final int com_facebook_loginview_logged_in_using_facebook   = R.string.com_facebook_loginview_logged_in_using_facebook;
    public static final int com_facebook_send_button_text                     = R.string.com_facebook_send_button_text;
    public static final int com_facebook_share_button_text                    = R.string.com_facebook_share_button_text;
    public static final int com_facebook_smart_device_instructions            = R.string.com_facebook_smart_device_instructions;
    public static final int com_facebook_smart_device_instructions_or         = R.string.com_facebook_smart_device_instructions_or;
    public static final int com_facebook_smart_login_confirmation_cancel      = R.string.com_facebook_smart_login_confirmation_cancel;
    public static final int com_facebook_smart_login_confirmation_continue_as = R.string.com_facebook_smart_login_confirmation_continue_as;
    public static final int com_facebook_smart_login_confirmation_title       = R.string.com_facebook_smart_login_confirmation_title;
    public static final int com_facebook_tooltip_default                      = R.string.com_facebook_tooltip_default;
    /**
     * The common_google_play_services_ entries mirror resources carrying the Google Play services
     * prefix; the group runs through common_google_play_services_wear_update_text.
     */
    public static final int common_google_play_services_enable_button         = R.string.common_google_play_services_enable_button;
    public static final int common_google_play_services_enable_text           = R.string.common_google_play_services_enable_text;
    public static final int common_google_play_services_enable_title          = R.string.common_google_play_services_enable_title;
    public static final int common_google_play_services_install_button        = R.string.common_google_play_services_install_button;
    public static final int common_google_play_services_install_text          = R.string.common_google_play_services_install_text;
    public static final int common_google_play_services_install_title         = R.string.common_google_play_services_install_title;
    public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;
    public static final int common_google_play_services_notification_ticker         = R.string.common_google_play_services_notification_ticker;
    public static final int common_google_play_services_unknown_issue         = R.string.common_google_play_services_unknown_issue;
    public static final int common_google_play_services_unsupported_text      = R.string.common_google_play_services_unsupported_text;
    public static final int common_google_play_services_update_button         = R.string.common_google_play_services_update_button;
    public static final int common_google_play_services_update_text           = R.string.common_google_play_services_update_text;
    public static final int common_google_play_services_update_title          = R.string.common_google_play_services_update_title;
    public static final int common_google_play_services_updating_text         = R.string.common_google_play_services_updating_text;
    public static final int common_google_play_services_wear_update_text      = R.string.common_google_play_services_wear_update_text;
    /**
     * The remaining common_ names follow the Play services group because open and signin sort
     * after google.
     */
    public static final int common_open_on_phone                              = R.string.common_open_on_phone;
    public static final int common_signin_button_text                         = R.string.common_signin_button_text;
    public static final int common_signin_button_text_long                    = R.string.common_signin_button_text_long;
    /**
     * Names without a library prefix are mixed into the same sorted block rather than kept apart,
     * so their position follows only their spelling.
     */
    public static final int enter_password_code_text                          = R.string.enter_password_code_text;
    public static final int enter_register_code_text                          = R.string.enter_register_code_text;
    public static final int fab_transformation_scrim_behavior                 = R.string.fab_transformation_scrim_behavior;
    public static final int fab_transformation_sheet_behavior                 = R.string.fab_transformation_sheet_behavior;
    public static final int hide_bottom_view_on_scroll_behavior               = R.string.hide_bottom_view_on_scroll_behavior;
    public static final int messenger_send_button_text                        = R.string.messenger_send_button_text;
    public static final int mtrl_chip_close_icon_content_description          = R.string.mtrl_chip_close_icon_content_description;
    public static final int password_toggle_content_description               = R.string.password_toggle_content_description;
    public static final int password_updated_text                             = R.string.password_updated_text;
    /**
     * The four path_password_ entries keep the resource names as written; their order comes from
     * comparing the text after path_password_.
     */
    public static final int path_password_eye                                 = R.string.path_password_eye;
    public static final int path_password_eye_mask_strike_through             = R.string.path_password_eye_mask_strike_through;
    public static final int path_password_eye_mask_visible                    = R.string.path_password_eye_mask_visible;
    public static final int path_password_strike_through                      = R.string.path_password_strike_through;
    public static final int search_menu_title                                 = R.string.search_menu_title;
    /**
     * This is the last entry of the sorted block; the group below starts a separate, unsorted
     * list.
     */
    public static final int status_bar_notification_info_overflow             = R.string.status_bar_notification_info_overflow;

    /**
     * These four entries sit after the sorted block and are not in alphabetical order among
     * themselves. A field is a compile-time constant, usable as a switch case label, only when the
     * R.string field it copies is itself final.
     */
    public static final int forgot_password_link  = R.string.forgot_password_link;
    public static final int resend_mail_link_txt  = R.string.resend_mail_link_txt;
    public static final int terms_text            = R.string.terms_text;
    public static final int skip_login            = R.string.skip_login;
}
