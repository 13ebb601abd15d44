package sdk.res.ids;

import jp.co.galratix.dmmgames.gg_x_a.R;

/**
 * Color ids of the SDK screens.
 */
public final class ColorIds {
    private ColorIds() {
    }

    public static final int disabledBackground = R.color.disabledBackground;
}
