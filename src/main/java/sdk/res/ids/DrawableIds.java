package sdk.res.ids;

import jp.co.galratix.dmmgames.gg_x_a.R;

/**
 * Drawable ids of the SDK screens.
 */
public final class DrawableIds {
    private DrawableIds() {
    }

    public static final int appImagePlaceholder = R.drawable.app_image_placeholder;
    public static final int guestButtonBlue = R.drawable.guest_button_blue;
    public static final int guestButtonGreen = R.drawable.guest_button_green;
    public static final int guestButtonPink = R.drawable.guest_button_pink;
    public static final int guestButtonYellow = R.drawable.guest_button_yellow;
    public static final int logo1 = R.drawable.logo1;
    public static final int logo2 = R.drawable.logo2;
    public static final int memberButtonBlue = R.drawable.member_button_blue;
    public static final int memberButtonGreen = R.drawable.member_button_green;
    public static final int memberButtonPink = R.drawable.member_button_pink;
    public static final int memberButtonYellow = R.drawable.member_button_yellow;
}
