/*
 * Menu screen built through DmmBaseActivity's onCreateInternal hook. It sets the menu layout and
 * title, labels four entries from the core's web view title config and wires each entry to a
 * destination. Three entries open DmmWebViewActivity with a PAGE extra, and the terms entry opens
 * the core's rule URL in an external viewer. Every entry finishes the menu after starting its
 * target.
 */
package com.galratix.asdk.api.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import jp.co.galratix.dmmgames.gg_x_a.R;

import com.galratix.asdk.core.DmmSdkCore;

public class DmmMenuActivity
        extends DmmBaseActivity {
    private View inquiryMenu;
    private View termsMenu;
    private View settingMenu;
    private View pointMenu;

    @Override
    protected int getClassType() {
        // Class code that DmmBaseActivity places on every TaskEvent from this screen.
        return 273;
    }

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        setContentView(R.layout.menu);
        // Set here, before the base class inflates baseContent; DmmBaseActivity re-applies the
        // title afterwards, so titleText is filled either way.
        setTitle(getResources().getString(R.string.menuTitle));

        setMenuTitle();


        inquiryMenu = findViewById(R.id.inquiryMenu);
        inquiryMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DmmMenuActivity.this, DmmWebViewActivity.class);
                // The web entries differ only in their PAGE extra: 3 here, 4 for the setting entry
                // and 7 for the point entry.
                intent.putExtra("PAGE", 3);
                startActivity(intent);
                finish();
            }
        });

        termsMenu = findViewById(R.id.termsMenu);
        termsMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no installed app handles the URL, startActivity throws and finish is not
                // reached.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(DmmSdkCore.getPortalAppEndpoints().getRule()));
                startActivity(browserIntent);
                finish();
            }
        });

        settingMenu = findViewById(R.id.settingMenu);
        settingMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DmmMenuActivity.this, DmmWebViewActivity.class);
                intent.putExtra("PAGE", 4);
                startActivity(intent);
                finish();
            }
        });

        pointMenu = findViewById(R.id.pointMenu);
        pointMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DmmMenuActivity.this, DmmWebViewActivity.class);
                intent.putExtra("PAGE", 7);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Labels come from the core's web view title config. All four views must exist in
     * R.layout.menu, since none is null-checked.
     */
    private void setMenuTitle() {
        TextView settingTitle = findViewById(R.id.settingMenuTitle);
        TextView termsTitle = findViewById(R.id.termsMenuTitle);
        TextView inquiryMenuTitle = findViewById(R.id.inquiryMenuTitle);
        TextView pointMenuTitle = findViewById(R.id.pointMenuTitle);
        settingTitle.setText(DmmSdkCore.getWebViewTitleConfig().getSetting());
        termsTitle.setText(DmmSdkCore.getWebViewTitleConfig().getRule());
        inquiryMenuTitle.setText(DmmSdkCore.getWebViewTitleConfig().getInquiry());
        pointMenuTitle.setText(DmmSdkCore.getWebViewTitleConfig().getPoint());
    }
}
