package sdk.res.ids;

import jp.co.galratix.dmmgames.gg_x_a.R;

/**
 * View ids of the SDK layouts.
 */
public final class ViewIds {
    private ViewIds() {
    }

    public static final int baseContent = R.id.baseContent;
    public static final int closeButton = R.id.closeButton;
    public static final int close_button = R.id.close_button;
    public static final int communityButton = R.id.communityButton;
    public static final int freeAppImage = R.id.freeAppImage;
    public static final int freeAppItemFirst = R.id.freeAppItemFirst;
    public static final int freeAppItemSecond = R.id.freeAppItemSecond;
    public static final int freeAppNewBadge = R.id.freeAppNewBadge;
    public static final int freeAppSection = R.id.freeAppSection;
    public static final int freeAppTitle = R.id.freeAppTitle;
    public static final int guestBackground = R.id.guestBackground;
    public static final int guestButton = R.id.guestButton;
    public static final int imageLogo = R.id.imageLogo;
    public static final int inquiryButton = R.id.inquiryButton;
    public static final int inquiryMenu = R.id.inquiryMenu;
    public static final int inquiryMenuTitle = R.id.inquiryMenuTitle;
    public static final int login_button = R.id.login_button;
    public static final int login_id_text = R.id.login_id_text;
    public static final int logoutButton = R.id.logoutButton;
    public static final int memberButton = R.id.memberButton;
    public static final int message_text = R.id.message_text;
    public static final int myGameButton = R.id.myGameButton;
    public static final int notificationButton = R.id.notificationButton;
    public static final int password_text = R.id.password_text;
    public static final int pointButton = R.id.pointButton;
    public static final int pointMenu = R.id.pointMenu;
    public static final int pointMenuTitle = R.id.pointMenuTitle;
    public static final int progressBar = R.id.progressBar;
    public static final int ruleButton = R.id.ruleButton;
    public static final int save_login_id_check = R.id.save_login_id_check;
    public static final int settingButton = R.id.settingButton;
    public static final int settingMenu = R.id.settingMenu;
    public static final int settingMenuTitle = R.id.settingMenuTitle;
    public static final int storeTopLayout = R.id.storeTopLayout;
    public static final int termsMenu = R.id.termsMenu;
    public static final int termsMenuTitle = R.id.termsMenuTitle;
    public static final int titleText = R.id.titleText;
    public static final int webView = R.id.webView;
}
