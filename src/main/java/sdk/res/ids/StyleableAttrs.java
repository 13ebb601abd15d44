package sdk.res.ids;

import jp.co.galratix.dmmgames.gg_x_a.R;

/**
 * Attributes of the SDK views: drawerLayout is the attribute set DmmDrawerLayout reads, and
 * drawerLayoutSlideEnabled the index of its slideEnabled attribute.
 */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    public static final int[] drawerLayout = R.styleable.drawerLayout;
    public static final int drawerLayoutSlideEnabled = R.styleable.drawerLayout_slideEnabled;
}
