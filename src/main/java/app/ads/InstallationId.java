/*
 * Gives each installation of the app a persistent random UUID, kept in a file in the app's private
 * files directory. The file is created on the first request, and its content is then cached in
 * memory for the life of the process. getInstallationId is synchronized on the class, and the file
 * read and write also lock on LOCK. Any failure is swallowed and returns null; nothing is cached
 * in that case, so the next call tries again.
 */
package app.ads;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 端末毎に個体IDの取得、採番を行うクラス
 */
class InstallationId {
    /**
     * キャッシュ用文字列.
     */
    private static String cachedId;
    /**
     * OBJECT LOCK
     */
    public static final Object LOCK = new Object();

    /**
     * 個体IDを取得
     *
     * @param context コンテキスト
     * @return 個体ID
     */
    public static synchronized String getInstallationId(final Context context) {
        // A value is cached only after a successful read, so a null result is never cached.
        if (cachedId != null) {
            return cachedId;
        }

        // Clearing the app's data deletes this file, so a new ID is generated on the next request.
        final File installation = new File(context.getFilesDir(), "AIAD_INSTALLATION");
        try {
            if (!installation.exists()) {
                writeNewId(installation);
            }
            // The returned value is always the file's content, whether the file was written just
            // now or by an earlier run.
            cachedId = readIdFile(installation);
        } catch (Exception ignored) {
        }
        return cachedId;
    }

    /**
     * 保存済みの個体IDを取得
     *
     * @param installation ファイル
     * @return 個体ID
     * @throws IOException 例外
     */
    private static String readIdFile(File installation) throws IOException {
        synchronized (LOCK) {
            final RandomAccessFile f = new RandomAccessFile(installation, "r");
            // The file holds one UUID string of 36 ASCII characters, so its whole length is read
            // into one array.
            final byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            f.close();
            // Decoded with the default charset; because a UUID is pure ASCII, the text is the same
            // under any common charset.
            return new String(bytes);
        }
    }

    /**
     * 新しく個体IDを生成
     *
     * @param installation ファイル
     * @throws IOException 例外
     */
    private static void writeNewId(File installation) throws IOException {
        synchronized (LOCK) {
            final FileOutputStream out = new FileOutputStream(installation);
            // Written in the canonical form of the UUID, for example 8-4-4-4-12 hex digits
            // separated by hyphens.
            out.write(UUID.randomUUID().toString().getBytes());
            out.close();
        }
    }
}
