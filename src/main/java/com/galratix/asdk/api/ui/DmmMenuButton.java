/*
 * Image button that toggles a drawer. Once attached, it finds the first DmmDrawerLayout among the
 * direct children of the activity's content view. Each click opens that drawer on the side given
 * by getDrawerGravity, or locks it closed if it is already visible.
 */
package com.galratix.asdk.api.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.drawerlayout.widget.DrawerLayout;

public class DmmMenuButton extends ImageButton implements View.OnClickListener {
    private DmmDrawerLayout mDrawerLayout;

    public DmmMenuButton(Context context) {
        super(context);
        init(null, 0);
    }

    public DmmMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public DmmMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // The button is its own listener, so a later call to setOnClickListener replaces this
        // toggle.
        this.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup rootView =
                ((Activity) getContext()).findViewById(android.R.id.content);
        int count = rootView.getChildCount();
        for(int i = 0; i < count; ++i) {
            View v = rootView.getChildAt(i);
            if (v instanceof DmmDrawerLayout) {
                mDrawerLayout = (DmmDrawerLayout) v;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(mDrawerLayout != null){
            if (mDrawerLayout.getDrawerGravity() == Gravity.RIGHT) {
                if (mDrawerLayout.isDrawerVisible(Gravity.RIGHT)) {
                    // Locking closed on a visible drawer closes it. Opening unlocks first, which
                    // also lifts the lock that slideEnabled false sets in DmmDrawerLayout.
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            } else {
                if (mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        }
    }

}
