/*
 * Copies the login library's view ids from R.id into static fields. The login screens and the
 * tests use these fields to find views, and the private constructor keeps the class from being
 * instantiated.
 */
package rwconnect.lib.core;

/** View ids in the login library's layouts. */
public final class ViewResourceIds {
    /**
     * The fields are not final, so assigning one changes the view that every later lookup through
     * it finds.
     */
    public static int btn_login_gmail = R.id.btn_login_gmail;
    public static int btn_login_fb = R.id.btn_login_fb;
    public static int et_email = R.id.et_email;
    public static int et_password = R.id.et_password;
    public static int et_repassword = R.id.et_repassword;
    public static int btn_login = R.id.btn_login;
    public static int btn_register = R.id.btn_register;
    public static int tv_login = R.id.tv_login;
    public static int tv_register = R.id.tv_register;
    public static int ll_signin_container = R.id.ll_signin_container;
    public static int ll_confirm_container = R.id.ll_confirm_container;
    public static int et_confirmation_code = R.id.et_confirmation_code;
    public static int btn_submit_confirm_code = R.id.btn_submit_confirm_code;
    public static int tv_or = R.id.tv_or;
    public static int tv_forgot_pwd = R.id.tv_forgot_pwd;
    public static int ll_social_signin = R.id.ll_social_signin;
    public static int login_top_tv = R.id.login_top_tv;
    public static int btn_skip_login = R.id.btn_skip_login;
    public static int tv_terms_conditions = R.id.tv_terms_conditions;

    private ViewResourceIds() {
    }
}
