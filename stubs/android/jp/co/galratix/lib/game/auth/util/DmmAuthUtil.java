// Stand-in for the platform's sign-in library (not available here): its string helper.
package jp.co.galratix.lib.game.auth.util;

public final class DmmAuthUtil {

    private DmmAuthUtil() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
