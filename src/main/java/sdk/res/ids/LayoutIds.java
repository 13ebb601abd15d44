package sdk.res.ids;

import jp.co.galratix.dmmgames.gg_x_a.R;

/**
 * Layout ids of the SDK screens.
 */
public final class LayoutIds {
    private LayoutIds() {
    }

    public static final int baseContentLayout = R.layout.base_content_layout;
    public static final int guestLogin = R.layout.guest_login;
    public static final int login_activity = R.layout.login_activity;
    public static final int menu = R.layout.menu;
    public static final int menu_toast_left = R.layout.menu_toast_left;
    public static final int menu_toast_right = R.layout.menu_toast_right;
    public static final int navigationView = R.layout.navigation_view;
    public static final int webView = R.layout.web_view;
}
