/*
 * Process-wide singleton holding the player's profile and the last payment. AppActivity fills the
 * profile once its asynchronous profile request succeeds, so getProfile returns null until then.
 */
package org.cocos2dx.javascript.model;

import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.api.DmmPerson;

/**
 * The running game's state that the native methods read: the signed-in player and the payment
 * created last.
 */
public class Game {

    private static final Game INSTANCE = new Game();

    private final Player player = new Player();
    /**
     * Null until setPayment is first called; each later call replaces the previous payment.
     */
    private DmmPayment payment;

    private Game() {
    }

    public static Game getInstance() {
        return INSTANCE;
    }

    public DmmPayment getPayment() {
        return payment;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPayment(DmmPayment payment) {
        this.payment = payment;
    }

    /**
     * The signed-in player; the profile arrives from the platform once the game starts.
     */
    public static class Player {

        private DmmPerson profile;

        public DmmPerson getProfile() {
            return profile;
        }

        public void setProfile(DmmPerson profile) {
            this.profile = profile;
        }
    }
}
