/*
 * Checks each of the four menu entries in turn. For each one, the menu is opened from the running
 * game, its header and the entry's label are checked, and the entry is tapped. The test then
 * checks the screen the tap starts and that the menu closes.
 */
package com.galratix.asdk.api.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import jp.co.galratix.dmmgames.gg_x_a.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DmmMenuActivityTest {

    @Test
    public void eachMenuItemOpensItsTargetAndClosesTheMenu() throws Exception {
        // The instance is not kept; only its construction is needed before the game starts.
        new Screens();
        AppActivity game = Screens.startGame();
        int[] items = {R.id.inquiryMenu, R.id.settingMenu, R.id.pointMenu, R.id.termsMenu};
        int[] labels = {R.id.inquiryMenuTitle, R.id.settingMenuTitle, R.id.pointMenuTitle, R.id.termsMenuTitle};
        String[] titles = {"お問い合わせ", "設定", "ポイント", "利用規約"};
        // Page targets are compared as "class name, space, PAGE extra". For example, inquiry must
        // start the web view class with PAGE 3.
        String page = DmmWebViewActivity.class.getName() + " ";
        String[] targets = {page + 3, page + 4, page + 7, "https://sandbox-pages.example/ggxa_sandbox/rule"};
        for (int i = 0; i < items.length; i++) {
            game.startActivity(new Intent(game, DmmMenuActivity.class));
            DmmMenuActivity menu = Screens.next(DmmMenuActivity.class);
            assertEquals("メニュー", Screens.text(menu, R.id.titleText));
            assertEquals(titles[i], Screens.text(menu, labels[i]));
            menu.findViewById(items[i]).performClick();
            Intent target = shadowOf(menu).getNextStartedActivity();
            // A started intent with a data URI is compared by that URI, which is how the terms
            // entry is checked. Any other intent is compared by its class name and PAGE extra,
            // with 0 used when the extra is missing.
            assertEquals(targets[i], target.getData() != null ? target.getDataString()
                    : target.getComponent().getClassName() + " " + target.getIntExtra("PAGE", 0));
            assertTrue(menu.isFinishing());
        }
    }
}
