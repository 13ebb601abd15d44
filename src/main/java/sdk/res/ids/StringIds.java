package sdk.res.ids;

import jp.co.galratix.dmmgames.gg_x_a.R;

/**
 * String ids of the SDK screens and dialogs.
 */
public final class StringIds {
    private StringIds() {
    }

    public static final int btn_title_upgrade = R.string.btn_title_upgrade;
    public static final int dialog_message_autherror = R.string.dialog_message_autherror;
    public static final int dialog_message_error = R.string.dialog_message_error;
    public static final int dialog_message_mainte = R.string.dialog_message_mainte;
    public static final int dialog_message_upgrade = R.string.dialog_message_upgrade;
    public static final int dialog_title_error = R.string.dialog_title_error;
    public static final int dialog_title_mainte = R.string.dialog_title_mainte;
    public static final int dialog_title_upgrade = R.string.dialog_title_upgrade;
    public static final int grade_error_guest_message = R.string.grade_error_guest_message;
    public static final int grade_error_message = R.string.grade_error_message;
    public static final int grade_error_title = R.string.grade_error_title;
    public static final int guest_login_message = R.string.guest_login_message;
    public static final int loading_message = R.string.loading_message;
    public static final int login_input_empty = R.string.login_input_empty;
    public static final int logoutDialogMessage = R.string.logoutDialogMessage;
    public static final int logoutDialogTitle = R.string.logoutDialogTitle;
    public static final int menuTitle = R.string.menuTitle;
}
