/*
 * Base screen for SDK activities. onCreate first lets the subclass build its layout through
 * onCreateInternal. It then adds the shared base layout to an optional baseContent container,
 * hides the progress bar, wires an optional close button, pushes the title into an optional
 * titleText view and reports an open event. Every report passes through the private
 * dispatchTaskEvent, which builds a TaskEvent from getClassType and hands it to DmmSdk. finish
 * plays the theme's close animations, and both auth success callbacks store the returned ids in
 * the core settings.
 */
package com.galratix.asdk.api.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.galratix.dmmgames.gg_x_a.R;

import com.galratix.asdk.api.DmmSdk;
import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.core.DmmSdkCore;

import java.util.Map;

import jp.co.galratix.lib.game.auth.DmmActivity;

public abstract class DmmBaseActivity
        extends DmmActivity {

    /**
     * Found and hidden in onCreate; getProgressBar gives subclasses and other callers the same
     * instance.
     */
    private ProgressBar progressBar;

    protected abstract void onCreateInternal(Bundle savedInstanceState);

    /**
     * The class code placed on every TaskEvent this screen sends; DmmMenuActivity returns 273.
     */
    protected abstract int getClassType();

    private void dispatchTaskEvent(int type, Map<String, Object> parameters, Exception e) {
        TaskEvent event = new TaskEvent(getClassType(), type);
        event.getParameters().put("__ACTIVITY", this);
        if (e  != null) {
            event.getParameters().put("__EXCEPTION", e);
        }
        // Caller parameters are merged last, so a key named __ACTIVITY or __EXCEPTION in them
        // replaces the value set above.
        if (parameters != null) {
            event.getParameters().putAll(parameters);
        }
        DmmSdk.dispatchTaskEvent(event);
    }

    protected void dispatchTaskEvent(int type) {
        dispatchTaskEvent(type, null, null);
    }

    protected void dispatchTaskEvent(int type, Map<String, Object> parameters) {
        dispatchTaskEvent(type, parameters, null);
    }

    /**
     * Both exception overloads always send type 260, with the exception stored under __EXCEPTION.
     */
    protected void dispatchTaskEvent(Exception e) {
        dispatchTaskEvent(260, null, e);
    }

    protected void dispatchTaskEvent(Map<String, Object> parameters, Exception e) {
        dispatchTaskEvent(260, parameters, e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before onCreateInternal, where subclasses call setContentView; Android requires
        // window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        onCreateInternal(savedInstanceState);

        // Runs after onCreateInternal so the subclass layout is in place; a layout without
        // baseContent gets no shared content.
        ViewGroup baseContent = findViewById(R.id.baseContent);
        if (baseContent != null) {
            getLayoutInflater().inflate(R.layout.base_content_layout, baseContent);
        }

        // Not null-checked: the subclass layout or the base content must contain
        // R.id.progressBar, or onCreate fails here.
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        View closeButton = findViewById(R.id.closeButton);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseButtonClick();
                }
            });
        }
        // Re-applies the current title because titleText may not have existed when a subclass
        // called setTitle inside onCreateInternal.
        setTitle(getTitle());
        dispatchTaskEvent(TaskEvent.EVENT_OPEN);
    }

    /**
     * Looks up a resource id by name at run time in this app's package; an unknown name returns 0.
     */
    protected int getIdentifier(String defType, String name) {
        return getResources().getIdentifier(name, defType, getPackageName());
    }

    @Override
    public void finish() {
        super.finish();

        // Reads the theme's windowAnimationStyle, then that style's close enter and exit
        // animations, and applies them to this finish. A missing attribute yields 0, which
        // overridePendingTransition treats as no animation.
        TypedArray windowAnimationArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimation = windowAnimationArray.getResourceId(0, 0);
        windowAnimationArray.recycle();

        TypedArray activityCloseAnimationArray = getTheme().obtainStyledAttributes(windowAnimation,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        int enter = activityCloseAnimationArray.getResourceId(0, 0);
        int exit = activityCloseAnimationArray.getResourceId(1, 0);
        activityCloseAnimationArray.recycle();

        overridePendingTransition(enter, exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispatchTaskEvent(261);
    }

    /**
     * Close button order: the canceled result is set before finish so it is the one delivered, and
     * EVENT_CANCEL goes out in between.
     */
    protected void onCloseButtonClick() {
        setResult(RESULT_CANCELED);
        dispatchTaskEvent(TaskEvent.EVENT_CANCEL);
        finish();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleText = findViewById(R.id.titleText);
        if (titleText != null) {
            // Only the text view sees a null title as empty text; the superclass still gets the
            // original value.
            if (title == null) {
                title = "";
            }
            titleText.setText(title);
        }
    }

    @Override
    public void onDmmAuthFailed(String authenticationToken) {
    }

    @Override
    public void onDmmAuthSuccess(String uniqueId, String secureId) {
        // Both success callbacks store the pair the same way.
        DmmSdkCore.getSettings().setUniqueId(uniqueId);
        DmmSdkCore.getSettings().setSecureId(secureId);
    }

    @Override
    public void onDmmAutoAuthFailed(String code) {
    }

    @Override
    public void onDmmAutoAuthSuccess(String uniqueId, String secureId) {
        DmmSdkCore.getSettings().setUniqueId(uniqueId);
        DmmSdkCore.getSettings().setSecureId(secureId);
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
