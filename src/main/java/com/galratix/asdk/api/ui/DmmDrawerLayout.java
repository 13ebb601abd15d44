/*
 * A drawer layout whose slideEnabled attribute is read once at construction and can lock the
 * drawer closed. It reports its drawer side from the navigation view that Util.getNavigationView
 * finds.
 */
package com.galratix.asdk.api.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import jp.co.galratix.dmmgames.gg_x_a.R;

import com.galratix.asdk.core.util.Util;

public class DmmDrawerLayout extends DrawerLayout {
    private boolean isSlideEnabled = true;

    public DmmDrawerLayout(Context context) {
        super(context);
        init(null, 0);
    }

    public DmmDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DmmDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // [View]属性を取得
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.drawerLayout, defStyle, 0);

        // Defaults to true when the attribute is absent, so the drawer stays unlocked unless the
        // layout sets slideEnabled to false.
        isSlideEnabled = a.getBoolean(R.styleable.drawerLayout_slideEnabled
                , true);
        if (!isSlideEnabled) {
            this.setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        }
        a.recycle();
    }

    public int getDrawerGravity() {
        DmmNavigationView navigationView = Util.getNavigationView(this);
        if (navigationView != null) {
            return navigationView.getLayoutGravity();
        } else {
            // Falls back to the left side when no navigation view is found; DmmMenuButton compares
            // this value with Gravity.RIGHT to choose the side it opens.
            return Gravity.LEFT;
        }
    }

    public boolean isSlideEnabled() {
        return isSlideEnabled;
    }
}
