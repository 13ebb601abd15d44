/*
 * Builds the SDK's settings object from an XML configuration and serves them through getters. The
 * constructor flattens the document into a name-to-text map with parseXml. It resolves the
 * development mode with DevelopmentMode.valueFrom, reads the credentials under that mode's key
 * names, and throws DmmSdkInitializationException for missing or invalid entries. A process-wide
 * static flag, set by enableIsNotUseNativeImplementation, chooses which extra settings are read,
 * so it must be set before construction. getUserId and isAdult read from DmmSdkCore.getSettings()
 * rather than from this object's own fields.
 */
package com.galratix.asdk.api;

import android.graphics.drawable.Drawable;

import com.galratix.asdk.core.DmmSdkCore;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * DMM スマホ ゲームプラットフォーム用SDKの設定情報
 * 
 */
public class DmmSdkSetting implements Serializable
{
    // ------------------------------------------
    // Serial Version UID
    // ------------------------------------------
    /** Serial Version UID */
    private static final long serialVersionUID = -5368523387209623424L;
    
    // ------------------------------------------
    // Constants
    // ------------------------------------------
    private static final String DELIMITER = ",";
    
    // ------------------------------------------
    // Framework
    // ------------------------------------------
    /** ネイティブ実装を使用しない */
    private static boolean isNotUseNativeImplementation = false;
    
    // ------------------------------------------
    // DmmSdkSetting
    // ------------------------------------------
    /** ゲストモード 色 ピンク */
    public static final String GUESTCOLOR_PINK = "pink";
    /** ゲストモード 色 ブルー */
    public static final String GUESTCOLOR_BLUE = "blue";
    /** ゲストモード 色 グリーン */
    public static final String GUESTCOLOR_GREEN = "green";
    /** ゲストモード 色 イエロー */
    public static final String GUESTCOLOR_YELLOW = "yellow";
    
    /** ゲストモード 背景 縦画面*/
    public static final int GUEST_ORIENTATION_PORTRAIT = 36864;
    /** ゲストモード 背景 横画面*/
    public static final int GUEST_ORIENTATION_LANDSCAPE = 36865;
    
    public static final String ENVIRONMENT_DEVELOP     = "dev";
    public static final String ENVIRONMENT_STAGING     = "stg";
    public static final String ENVIRONMENT_PRODUCTION  = "prod";
    
    /** 開発モード：{@value} */
    public static final String DEVELOPMENT_MODE_SANDBOX = "sandbox";
    /** 開発モード：{@value} */
    public static final String DEVELOPMENT_MODE_GUEST_SANDBOX = "guest_sandbox";
    /** 開発モード：{@value} */
    public static final String DEVELOPMENT_MODE_RELEASE = "release";
    /** 開発モード：{@value} */
    public static final String DEVELOPMENT_MODE_GUEST_RELEASE = "guest_release";
    
    /** 設定ファイル内のキー名を格納するクラス */
    private enum ApplicationKeyNames {
        /**
         * The constructor reads appId, consumerKey and consumerSecret under these names. A file in
         * a sandbox mode must therefore supply appIdSandbox, consumerKeySandbox and
         * consumerSecretSandbox; a plain appId is ignored.
         */
        RELEASE("appId", "consumerKey", "consumerSecret"),
        SANDBOX("appIdSandbox", "consumerKeySandbox", "consumerSecretSandbox"),
        ;

        /**
         * The names are read directly by the outer class's constructor, which the enum's private
         * fields allow because both are in the same top-level class.
         */
        private final String appIdKeyName;
        private final String consumerKeyKeyName;
        private final String consumerSecretKeyName;

        private ApplicationKeyNames(final String appIdKeyName, final String consumerKeyKeyName, final String consumerSecretKeyName) {

            this.appIdKeyName = appIdKeyName;
            this.consumerKeyKeyName = consumerKeyKeyName;
            this.consumerSecretKeyName = consumerSecretKeyName;
        }
    }

    /** 開発モードの設定値を格納するクラス */
    public enum DevelopmentMode {
        /**
         * The first string is the canonical value. The remaining
         * strings are aliases that map to the same mode.
         */
        SANDBOX(ApplicationKeyNames.SANDBOX, DEVELOPMENT_MODE_SANDBOX, DEVELOPMENT_MODE_GUEST_SANDBOX),
        /**
         * RELEASE, with guest_release as an alias, selects the RELEASE key names. In the same way,
         * SANDBOX and guest_sandbox select the sandbox key names.
         */
        RELEASE(ApplicationKeyNames.RELEASE, DEVELOPMENT_MODE_RELEASE, DEVELOPMENT_MODE_GUEST_RELEASE),
        /**
         * UNKNOWN has no key names. The constructor throws as soon as valueFrom returns it, so its
         * null keyNames is never dereferenced.
         */
        UNKNOWN(null, null, null),
        ;

        /**
         * secondaryValue holds the aliases passed after the canonical value. For SANDBOX this is
         * just guest_sandbox.
         */
        private final ApplicationKeyNames keyNames;
        private final String settingValue;
        private final String[] secondaryValue;

        /**
         * The varargs parameter collects every argument after settingValue into secondaryValue.
         */
        private DevelopmentMode(final ApplicationKeyNames keyNames, final String settingValue, final String... secondaryValue) {

            this.keyNames         = keyNames;
            this.settingValue     = settingValue;
            this.secondaryValue   = secondaryValue;
        }

        /**
         * Matching ignores case, so "Guest_Sandbox" returns SANDBOX. A null input returns UNKNOWN
         * before the loop runs, and any unmatched text also ends in UNKNOWN.
         */
        public static DevelopmentMode valueFrom(final String settingValue) {

            if (settingValue == null) {
                return UNKNOWN;
            }

            // Constants are tried in declaration order. UNKNOWN's null settingValue never equals a
            // non-null input, because equalsIgnoreCase returns false for null.
            for (DevelopmentMode settingDevelopmentMode : values()) {

                if (settingValue.equalsIgnoreCase(settingDevelopmentMode.settingValue)) {
                    return settingDevelopmentMode;
                    
                } else if (settingDevelopmentMode.secondaryValue != null) {
                    
                    // Aliases are checked only after the canonical value of the same constant has
                    // failed to match.
                    for (final String secondaryValue : settingDevelopmentMode.secondaryValue) {

                        if (settingValue.equalsIgnoreCase(secondaryValue)) {
                            return settingDevelopmentMode;
                        }
                    }
                }
            }
            return UNKNOWN;
        }
    }

    // ------------------------------------------
    // Member Fields.
    // ------------------------------------------
    /** アプリケーションID */
    private String appId;
    /** アプリケーションのコンシューマキー */
    private String consumerKey;
    /** アプリケーションのコンシューマキー用シークレット */
    private String consumerSecret;
    /**
     * After the constructor returns this holds SANDBOX or RELEASE only, because UNKNOWN causes a
     * throw.
     */
    private DevelopmentMode developmentMode;
    /** The configured mode in lower case: one of the four DEVELOPMENT_MODE_ values. */
    private String developmentModeName;
    /**
     * Filled only on the native branch, where mainActivity is required. It stays null when the
     * static flag was set before construction.
     */
    private String mainClassName;
    /** DMMID入力画面のテーマカラー（0：ホワイト / 1：ブラック） */
    private int themeColor;
    /**
     * Required in every mode; a missing gameName aborts construction.
     */
    private String gameName;
    /**
     * Taken from the isDMMUIWidget entry.
     */
    private boolean isUIWidget;
    /**
     * Optional. It is null when the file has no oauthSignaturePublicKey entry.
     */
    private String oauthSignaturePublicKey;
    
    /** イベントID：初回起動時 */
    private List<Long> firstBootEventIds = new ArrayList<Long>();
    /** イベントID：起動時 */
    private List<Long> bootEventIds = new ArrayList<Long>();
    /** イベントID：ユーザ登録時 */
    private List<Long> signUpEventIds = new ArrayList<Long>();
    /** イベントID：支払い時 */
    private List<Long> spendEventIds = new ArrayList<Long>();
    /** 既存のイベントIDの設定があるかどうか */
    private boolean isSetEventId = false;
    
    /**
     * Web画面のタイムアウト値
     * <p>
     * 未設定または不正な値の場合は0になります。
     */
    private Long webViewTimeoutValue;
    
    /** ゲストモード 色 */
    private String guestColor;
    /** ゲストモード 表示環境指定 */
    private String environment;
    /** ゲストモード 背景 */
    private transient Drawable drawableTypeGuestBackground;
    /** ゲストモード 背景(判別用ID抜粋) */
    private String stringTypeGuestBackground;
    /** ゲストモード 背景(縦/横) */
    private int guestOrientation;

    // ------------------------------------------
    // NOTE: FOR USER !!!
    // ------------------------------------------
    /**
     * このクラスは、フレームワークが使用するクラスであり、ユーザはインスタンスの確保を行えません。
     */
    DmmSdkSetting(final XmlPullParser xmlParser) {

        // Any exception from parsing, whether an IOException, an XmlPullParserException or a
        // runtime error, is wrapped so callers see a single exception type.
        final Map<String, String> settings;
        try {
            settings = parseXml(xmlParser);
        } catch (final Exception e) {
            throw new DmmSdkInitializationException(e);
        }

        // The key is the depth-2 element name collected by parseXml, so developmentMode must be a
        // direct child of the root element.
        final String developmentMode = settings.get("developmentMode");
        if (developmentMode == null) {
            throw new DmmSdkInitializationException("developmentMode is not found in dmm_asdk_configuration.xml.");
        }
        this.developmentMode = DevelopmentMode.valueFrom(developmentMode);
        if (this.developmentMode == DevelopmentMode.UNKNOWN) {
            throw new DmmSdkInitializationException("developmentMode must be 'sandbox' or 'release' or 'guest_sandbox' or 'guest_release'.");
        }
        // Locale.ROOT keeps lowercasing independent of the device locale. The enum alone cannot
        // record whether a guest alias was chosen, so this string keeps the exact mode that
        // getDevelopmentMode returns.
        this.developmentModeName = developmentMode.toLowerCase(Locale.ROOT);
        final ApplicationKeyNames appKeyNames = this.developmentMode.keyNames;

        // All three values are looked up under the names that belong to the resolved mode's
        // ApplicationKeyNames.
        this.appId           = settings.get(appKeyNames.appIdKeyName);
        this.consumerKey     = settings.get(appKeyNames.consumerKeyKeyName);
        this.consumerSecret  = settings.get(appKeyNames.consumerSecretKeyName);
        
        // A missing value for any one of the three credentials produces the same appId message.
        if ((this.appId == null) || (this.consumerKey == null) || (this.consumerSecret == null)) {
            throw new DmmSdkInitializationException("appId is not found in dmm_asdk_configuration.xml.");
        }
        
        // The static flag is read at this point, so calling enableIsNotUseNativeImplementation
        // after construction does not change which entries were validated.
        if (!DmmSdkSetting.isNotUseNativeImplementation) {
            // ネイティブ実装の場合、アクティビティクラスパスの設定チェック
            final String mainActivity = settings.get("mainActivity");
            if (mainActivity == null) {
                throw new DmmSdkInitializationException("mainActivity is not found in dmm_asdk_configuration.xml.");
            }
            this.mainClassName = mainActivity;
        } else {
            
            final String themecolor = settings.get("themeColor");
            // Defaults to 0 (white) when themeColor is absent. Only "white" and "black", compared
            // without case, are accepted.
            this.themeColor = 0;
            if (themecolor != null) {
                
                if (themecolor.equalsIgnoreCase("white")) {
                    this.themeColor = 0;
                    
                } else if (themecolor.equalsIgnoreCase("black")) {
                    this.themeColor = 1;
                    
                } else {
                    throw new DmmSdkInitializationException("themeColor must be 'black' or 'white'.");
                }
            }
        }
        
        final String gameName = settings.get("gameName");
        if (gameName == null) {
            throw new DmmSdkInitializationException("gameName is not found in dmm_asdk_configuration.xml.");
        }
        this.gameName = gameName;

        // parseBoolean returns true only for "true" in any case, so an absent or misspelled entry
        // gives false.
        this.isUIWidget = Boolean.parseBoolean(settings.get("isDMMUIWidget"));

        this.oauthSignaturePublicKey = settings.get("oauthSignaturePublicKey");
        this.guestColor = settings.get("guestColor");
        
        // For example, "10,20" becomes [10, 20] and an absent key becomes an empty list. An entry
        // such as "1, 2" makes parseLong throw NumberFormatException. That throw happens outside
        // the parse try block, so it leaves the constructor unwrapped.
        this.firstBootEventIds = splitIdList(settings.get("firstBootEventId"), DELIMITER);
        this.bootEventIds      = splitIdList(settings.get("bootEventId"), DELIMITER);
        this.signUpEventIds    = splitIdList(settings.get("signUpEventId"), DELIMITER);
        this.spendEventIds     = splitIdList(settings.get("spendEventId"), DELIMITER);
        
        // True only when all four lists hold at least one ID; a single empty list makes it false.
        this.isSetEventId = ((this.firstBootEventIds.isEmpty() || this.bootEventIds.isEmpty() || this.signUpEventIds.isEmpty() || this.spendEventIds.isEmpty()) ? false : true);
        
        
        final String webViewTimeoutValue = settings.get("webViewTimeoutValue");
        try {
            if (webViewTimeoutValue == null) {
                // 設定値が未指定の場合0に設定する
                this.webViewTimeoutValue = 0L;
            } else {
                // No range check is applied, so "-1" is stored as -1. After this block the field
                // is never null.
                this.webViewTimeoutValue = (Long.parseLong(webViewTimeoutValue));
            }
        } catch (NumberFormatException e) {
            // 設定値の変換に失敗した場合は0を設定
            e.printStackTrace();
            this.webViewTimeoutValue = 0L;
        }
        
        if (DmmSdkSetting.isNotUseNativeImplementation) {
            final String guestOrientation = settings.get("guestOrientation");
            // Any value other than "landscape" (compared without case), including an absent entry,
            // selects portrait.
            if (guestOrientation != null && guestOrientation.equalsIgnoreCase("landscape")) {
                this.guestOrientation = DmmSdkSetting.GUEST_ORIENTATION_LANDSCAPE;
                this.stringTypeGuestBackground = "guest_bg_land";
            } else {
                this.guestOrientation = DmmSdkSetting.GUEST_ORIENTATION_PORTRAIT;
                this.stringTypeGuestBackground = "guest_bg_port";
            }
        }
    }
    
    /**
     * ネイティブ実装を使用しないように設定します。
     */
    public static void enableIsNotUseNativeImplementation() {
        
        // The flag is static and shared by every instance in the process. Nothing shown resets it
        // to false.
        DmmSdkSetting.isNotUseNativeImplementation = true;
    }
    
    /**
     * 深さ2の要素名をキーとしてテキストを読み込みます。同じキーが複数ある場合は区切り文字で連結します。
     */
    private static Map<String, String> parseXml(final XmlPullParser parser) throws IOException, XmlPullParserException {

        // Maps each depth-2 element name to its text. Repeated names are joined with DELIMITER.
        final Map<String, String> settings = new HashMap<String, String>();

        String elementName = "";
        // depth stays -1 until START_DOCUMENT is seen. The parser should therefore be positioned
        // at START_DOCUMENT, so that the root element lands at depth 1 and its children at depth
        // 2.
        int depth = -1;

        // The loop processes the parser's current event before advancing with next(), so the first
        // event is never skipped.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {

            switch (eventType) {
                case XmlPullParser.START_DOCUMENT: {
                    depth = 0;
                    break;
                }

                case XmlPullParser.END_DOCUMENT: {
                    depth = -1;
                    break;
                }

                case XmlPullParser.START_TAG: {
                    // The pre-increment means the tag's own depth is compared. Only direct
                    // children of the root update elementName.
                    if (++depth == 2) {
                        elementName = parser.getName();
                    }
                    break;
                }

                case XmlPullParser.END_TAG: {
                    depth--;
                    break;
                }

                case XmlPullParser.TEXT: {
                    // Text events at any depth are stored under the most recent depth-2 name. Text
                    // inside a grandchild element therefore joins its depth-2 ancestor's value.
                    if (!settings.containsKey(elementName)) {
                        settings.put(elementName, parser.getText());
                    } else {
                        // For example, two bootEventId elements holding "1" and "2" give "1,2",
                        // which splitIdList later turns into [1, 2].
                        String value = settings.get(elementName) + DELIMITER + parser.getText();
                        settings.put(elementName, value);
                    }
                }

            }
        }
        return settings;
    }

    /**
     * Returns a new mutable list, empty for null input. The delimiter is passed to String.split as
     * a regular expression.
     */
    private static ArrayList<Long> splitIdList(final String commaSeparated, final String delimiter) {

        final ArrayList<Long> list = new ArrayList<Long>();
        if (null == commaSeparated) {
            return list;
        }

        final String[] ids = commaSeparated.split(delimiter);
        for (int i = 0; i < ids.length; i++) {
            // Zero-length pieces are skipped, so "1,,2" gives [1, 2] and a leading comma adds
            // nothing.
            if (ids[i].length() > 0) {
                list.add(Long.valueOf(Long.parseLong(ids[i])));
            }
        }
        return list;
    }

    // ------------------------------------------
    // Property Methods.
    // ------------------------------------------
    /**
     * <p>アプリケーションIDを取得します。</p>
     *
     * @return アプリケーションID
     */
    public String getAppId() {
        return this.appId;
    }

    /**
     * <p>起動時のイベントの通知に使用するイベントのIDを取得します。</p>
     *
     * @return 起動時のイベントの通知に使用するイベントのID
     */
    public List<Long> getBootEventIds() {
        // The stored list object itself is returned, so changes made by a caller alter this
        // setting. The same holds for the other three event-ID getters.
        return this.bootEventIds;
    }
    
    /**
     * <p>アプリケーションのコンシューマキーを取得します。</p>
     *
     * @return アプリケーションのコンシューマキー
     */
    public String getConsumerKey() {
        return this.consumerKey;
    }

    /**
     * <p>アプリケーションのコンシューマキー用シークレットを取得します。</p>
     *
     * @return アプリケーションのコンシューマキー用シークレット
     */
    public String getConsumerSecret() {
        return this.consumerSecret;
    }

    /**
     * <p>アプリケーションの開発モードを取得します。</p>
     *
     * @return アプリケーションの開発モード （{@link #DEVELOPMENT_MODE_SANDBOX} など）
     */
    public String getDevelopmentMode() {
        // The mode as configured, so a file that says "guest_sandbox" reports "guest_sandbox".
        return this.developmentModeName;
    }

    /**
     * <p> ゲストモード 背景設定の取得</p>
     * 
     * @return 背景Drawable
     **/
    public Drawable getDrawableTypeGuestBackground() {
        // The field is transient and never set by the constructor. It is null until
        // setDrawableTypeGuestBackground is called, and null again after Java deserialization.
        return this.drawableTypeGuestBackground;
    }
    
    /**
     * <p>表示環境指定を取得します。</p>
     *
     * @return 表示環境指定
     */
    public String getEnvironment() {
        return this.environment;
    }
    
    /**
     * <p>初回起動時のイベントの通知に使用するイベントのIDを取得します。</p>
     *
     * @return 初回起動時のイベントの通知に使用するイベントのID
     */
    public List<Long> getFirstBootEventIds() {
        return this.firstBootEventIds;
    }
    
    /**
     * <p>ゲーム名を取得します。</p>
     *
     * @return ゲーム名
     */
    public String getGameName() {
        return this.gameName;
    }
    
    /**
     * <p>色指定を取得します。</p>
     * 
     * @return 色指定
     **/
    public String getGuestColor() {
        // The raw guestColor text is returned unchecked, so it may differ from the GUESTCOLOR_
        // constants or be null.
        return this.guestColor;
    }
    
    /**
     * <p> ゲストモード 表示向き指定の取得</p>
     * 
     * @return 表示向き指定
     **/
    public int getGuestOrientation() {
        // The constructor sets this only when the static flag is on, so native mode reports 0
        // unless the setter was used.
        return this.guestOrientation;
    }
    
    /**
     * <p>メインアクティビティのクラスパスを取得します。</p>
     *
     * @return メインアクティビティのクラスパス
     */
    public String getMainClassName() {
        // Null unless the native branch ran during construction.
        return this.mainClassName;
    }
    
    /**
     * <p>アプリケーションの署名検証に使用する送信者の公開鍵に関する設定値を取得します。</p>
     *
     * @return アプリケーションの署名検証に使用する送信者の公開鍵に関する設定値
     */
    public String getOauthSignaturePublicKey() {
        return this.oauthSignaturePublicKey;
    }
    
    /**
     * <p>アプリケーションの署名検証に使用する送信者の公開鍵に関する設定値を取得します。</p>
     *
     * @return アプリケーションの署名検証に使用する送信者の公開鍵に関する設定値
     */
    public String getPublicKey() {
        // Returns exactly what getOauthSignaturePublicKey returns.
        return this.getOauthSignaturePublicKey();
    }

    /**
     * <p>ユーザ登録時のイベントの通知に使用するイベントのIDを取得します。</p>
     *
     * @return ユーザ登録時のイベントの通知に使用するイベントのID
     */
    public List<Long> getSignUpEventIds() {
        return this.signUpEventIds;
    }
    
    /**
     * <p>支払い時のイベントの通知に使用するイベントのIDを取得します。</p>
     *
     * @return 支払い時のイベントの通知に使用するイベントのID
     */
    public List<Long> getSpendEventIds() {
        return this.spendEventIds;
    }
    
    /**
     * <p> ゲストモード 背景設定の判別用取得</p>
     * 
     * @return 背景設定(判別用ID部分)
     */
    public String getStringTypeGuestBackground() {
        // Holds "guest_bg_land" or "guest_bg_port" when the static flag was on at construction,
        // and null otherwise.
        return this.stringTypeGuestBackground;
    }
    
    /**
     * <p>DMMID入力画面のテーマカラーを取得します。</p>
     * 
     * @return テーマカラー
     */
    public int getThemeColor() {
        // 0 means white and 1 means black. Native mode always leaves 0, because themeColor is
        // parsed only on the other branch.
        return this.themeColor;
    }
    
    /**
     * <p>ユーザIDを返却します。</p>
     * 
     * @return ユーザID文字列
     * 
     */
    public String getUserId() {
        // The user ID comes from the object returned by DmmSdkCore.getSettings(), not from any
        // field of this instance.
        return DmmSdkCore.getSettings().getUserId();
    }
    
    /**
     * <p>WebViewタイムアウト値を取得します。</p>
     *
     * @return WebViewタイムアウト値
     */
    public Long getWebViewTimeoutValue() {
        // Never null for a constructed instance; it is 0 when the entry is absent or not a valid
        // long.
        return this.webViewTimeoutValue;
    }
    
    /**
     * <p>ユーザが成人かどうかを返します。</p>
     *
     * @return 成人の場合にtrue
     * 
     */
    public boolean isAdult() {
        // Like getUserId, this reads from DmmSdkCore.getSettings() rather than from this object.
        return DmmSdkCore.getSettings().isAdult();
    }
    
    /**
     * <p>ネイティブ実装を使用しない場合にtrueを返します。</p>
     *
     * @return ネイティブ実装を使用しない場合にtrue
     */
    public boolean isNotUseNativeImplementation() {
        // Reports the static flag as it is now, which may differ from its value when this instance
        // was built.
        return DmmSdkSetting.isNotUseNativeImplementation;
    }
    
    /**
     * <p>既存のイベント設定を使用するどうかを取得します。</p>
     *
     * @return 既存のイベント設定を使用する場合にtrueを返します。
     */
    public boolean isSetAiadEventId() {
        // True only when all four event-ID entries had at least one ID at construction.
        return this.isSetEventId;
    }
    
    /**
     * <p>DMM UIウィジェットの使用設定を取得します。</p>
     *
     * @return DMM UIウィジェットの使用設定 （true：使用する/false：使用しない）
     */
    public boolean isUIWidget() {
        return this.isUIWidget;
    }

    /**
     * <p>背景設定を設定します。 </p>
     **/
    public void setDrawableTypeGuestBackground(final Drawable background) {
        // The Drawable is not serialized because its field is transient.
        this.drawableTypeGuestBackground = background;
    }
    
    /**
     * <p>ゲストモード 表示向き指定を設定します。 </p>
     **/
    public void setGuestOrientation(final int orientation) {
        // Any int is stored; nothing limits it to GUEST_ORIENTATION_PORTRAIT or
        // GUEST_ORIENTATION_LANDSCAPE.
        this.guestOrientation = orientation;
    }
    
    /**
     * <p>背景設定を設定します。 </p>
     * 
     * <p>未対応のため、常に例外を投げます。</p>
     * 
     **/
    public void setStringTypeGuestBackground(final Drawable background) {
        // The argument is ignored; stringTypeGuestBackground can be set only by the constructor.
        throw new UnsupportedOperationException();
    }
}
