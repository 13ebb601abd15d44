/*
 * Static helpers that wrap the SDK request API and hand results back as plain strings. Most
 * methods catch every exception and return "". getDmmMakeRequest and requestDmmAndroidPayment
 * instead pass on IOException and return null when the response is unsuccessful. Payment takes two
 * calls in order: requestDmmAndroidPayment posts a payment and stores it in the Game singleton,
 * and openDmmAndroidPayment later reads that stored payment to show the dialog. The file also
 * computes a file's MD5 as lowercase hex and writes text to the system clipboard.
 */
package jp.co.galratix.dmmgames.gg_x_a;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.galratix.asdk.api.DmmApi;
import com.galratix.asdk.api.DmmPayment;
import com.galratix.asdk.api.DmmPaymentItem;
import com.galratix.asdk.api.DmmUserText;
import com.galratix.asdk.api.response.DmmInspectionResponse;
import com.galratix.asdk.api.response.DmmMakeResponse;
import com.galratix.asdk.api.response.DmmPaymentResponse;

import net.arnx.jsonic.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.model.Game;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
DMM Request APIのハンドリングを手助けするstaticクラス。
 */
public class NativeMethod {
    /**
     * Maps a 4-bit value from 0 to 15 to its lowercase hex character. getFileMD5 uses it to format
     * the digest.
     */
    private static char hexDigits[] = "0123456789abcdef".toCharArray();

    /**
     * DmmUserTextをログインチェック結果JSONに変換する.
     *
     * @param userText
     * @return JSONString
     */
    private static String convertUserTextToString(DmmUserText userText) {
        // With org.json, passing a null value to put leaves that key out of the object rather than
        // writing null.
        try {
            JSONObject json = new JSONObject();
            json.put("textId", userText.getTextId());
            json.put("appId", userText.getAppId());
            json.put("authorId", userText.getAuthorId());
            json.put("ownerId", userText.getOwnerId());
            json.put("ctime", userText.getCreatedTime());
            json.put("mtime", userText.getModifiedTime());
            json.put("status", userText.getStatus());
            json.put("data", userText.getData());

            return json.toString();
        } catch (JSONException ex) {
            // The caller gets "" on a JSON error, and convertInspectionResponseToString returns it
            // unchanged.
            return "";
        }
    }

    /**
     * UserTextを記録する.
     *
     * @param text
     * @return
     */
    public static String createDmmInspection(String text) {
        // Any exception from sending the request or converting the response is printed and turns
        // into "".
        try {
            DmmInspectionResponse response = DmmApi.getRequestApi().postUserText(text).execute();
            // This is "" when the response is not a 2xx success or holds no user text.
            String returnMessage = convertInspectionResponseToString(response);
            return returnMessage;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * アプリにログインしているユーザーのログイン結果をレスポンスに書き出す.
     *
     * @return DMM IDを含む
     */
    public static String getDmmAndroidLoginInfo() {
        String loginInfo = null;
        try {
            // Builds the JSON by string concatenation with the build's version name. For example,
            // it gives {"dmmId": "12345", "appVersionName": "1.0.33"}.
            loginInfo = "{\"dmmId\": \"" + Game.getInstance().getPlayer().getProfile().getId() + "\", \"appVersionName\": \"" + BuildConfig.VERSION_NAME + "\"}";
            return loginInfo;
        } catch (Exception ex) {
            // Any exception, such as a null player or profile in the chain above, makes the method
            // return "".
            Log.e("NativeMethod", "getDmmAndroidLoginInfo caught exception...");
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * DMM Request API ログインチェック.
     *
     * Request API に対して POST メソッドの URLとDmmMakeRequestの内容でアクセスし、レスポンスを文字列で返す.
     *
     * @param url URL
     * @param dmmMakeRequest DmmMakeRequest
     * @return レスポンス文字列
     * @throws IOException
     */
    public static String getDmmMakeRequest(String url, String dmmMakeRequest) throws IOException {
        // The request string must be a JSON object, and its entries become the parameters posted
        // with url.
        HashMap<String,String> map = JSON.decode(dmmMakeRequest);

        DmmMakeResponse response = DmmApi.getRequestApi().postMakeRequest(url, map).execute();
        // Returns the body on success and null otherwise, not "" as the other helpers do. The
        // declared IOException reaches the caller.
        if(response.isSuccess()){
            return response.getMake().getBody();
        }
        return null;
    }

    /**
     * ファイルのMD5値を文字列で返す.
     *
     * @param path
     * @return
     */
    public static String getFileMD5(String path){
        File file = new File(path);
        // A missing file returns "", the same value as a read or digest failure, so callers cannot
        // tell the two apart.
        if (!file.exists())
            return "";

        try (FileInputStream fis = new FileInputStream(file)) {
            // Reads in 4096-byte chunks and feeds only the bytes actually read, count, into the
            // digest. The file is never held in memory as a whole.
            int chunk = 4096;
            byte[] buffer = new byte[chunk];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int count;
            while ((count = fis.read(buffer)) != -1)
                md.update(buffer, 0, count);

            byte[] md5a = md.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : md5a){
                // Each byte gives two characters, high nibble first. The & 0x0f drops the sign
                // extension from >>: byte 0xA3 (-93) >> 4 is 0xFFFFFFFA, and masking gives 10, or
                // 'a'. The low nibble gives '3', so the pair is "a3". The 16 digest bytes give 32
                // characters.
                sb.append(hexDigits[(b >> 4) & 0x0f]);
                sb.append(hexDigits[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including an I/O error or a missing MD5 provider, is printed and yields
            // "".
            e.printStackTrace();
        }

        return "";
    }

    /**
     * DmmPaymentをUIスレッドで処理させ、paymentダイアログを表示させる.
     */
    public static void openDmmAndroidPayment() {
        // Shows whatever payment Game currently holds. It should follow a successful
        // requestDmmAndroidPayment, which is what stores that payment.
        AppActivity.popupPayment(Game.getInstance().getPayment());
    }

    /**
     * ゲーム内通貨購入Paymentを作成してDmmPayment情報のJsonStringを返す.
     *
     * @param callbackUrl コールバックURL
     * @param paymentItem 購入アイテム情報
     * @return Json形式のDmmPayment情報string
     * @throws IOException
     */
    public static String requestDmmAndroidPayment(String callbackUrl, String paymentItem) throws IOException {

        // Expects a JSON object with the keys SKU_ID, NAME, PRICE, COUNT, IMAGE_URL and
        // DESCRIPTION.
        final HashMap<String,String> map = JSON.decode(paymentItem);

        // 支払いに渡すDmmPaymentを作成する.
        DmmPayment payment = new DmmPayment();
        payment.setCallbackUrl(callbackUrl);
        payment.setMessage("購入");

        // 各DmmPaymentItemを追加する.
        DmmPaymentItem item = new DmmPaymentItem();
        item.setItemId(map.get("SKU_ID"));
        item.setItemName(map.get("NAME"));
        // PRICE and COUNT go through Integer.parseInt, so "120" works. A missing or non-numeric
        // value throws NumberFormatException before any request is sent.
        item.setUnitPrice(Integer.parseInt(map.get("PRICE")));
        item.setQuantity(Integer.parseInt(map.get("COUNT")));
        item.setImageUrl(map.get("IMAGE_URL"));
        item.setDescription(map.get("DESCRIPTION"));

        // Each payment request carries exactly one item.
        payment.getPaymentItems().add(item);

        // APIを使って、Payment情報を送信する.
        DmmPaymentResponse response = DmmApi.getRequestApi().postPayment(payment).execute();
        // An unsuccessful response returns null, and Game is not touched.
        if (response.isSuccess()) {
            // 支払い情報をGameに登録する.
            for (DmmPayment p : response.getPayments()) {
                // Each returned payment is passed to setPayment in list order. The JSON below then
                // reads back getPayment().
                Game.getInstance().setPayment(p);
            }

            // DmmPaymentの情報をJSON形式に変換して、文字列で送る.
            String returnMessage = "{\"paymentId\": \"" + Game.getInstance().getPayment().getPaymentId() + "\", \"transactionUrl\": \"" + Game.getInstance().getPayment().getTransactionUrl() + "\"}";
            return returnMessage;
        }
        return null;
    }

    /**
     * responseからDmmInspectionの結果を渡す.
     *
     * @param response
     * @return 結果のJSON文字列
     */
    private static String convertInspectionResponseToString(DmmInspectionResponse response) {
        // Any exception, for example from a null user-text list, is printed and falls through to
        // "".
        try {
            String responseMessage = "";
            // HTTPレスポンスコードが200-299の場合は、レスポンス結果の中身を調べる.
            if (response.isSuccess() &&
                    response.getResponseCode() >= 200 &&
                    response.getResponseCode() < 300) {
                // リクエストの成否を確認.
                if (response.getUserTexts().size() > 0) {
                    // データが1つ以上あれば、responseMessageを結果のDmmUserTextのものに設定する.
                    DmmUserText userText = response.getUserTexts().get(0);
                    // Only the first user text is converted. Any further entries in the response
                    // are ignored.
                    responseMessage = NativeMethod.convertUserTextToString(userText);
                    return responseMessage;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        // Covers an unsuccessful response, a status outside 200 to 299, an empty list and a caught
        // exception.
        return "";
    }


    /**
     * クリップボードを登録する.
     *
     * 消しもしない。
     *
     * @param message
     */
    public static void setClipboardText(String message) {
        // Uses the Cocos2d-x activity context. If no clipboard service is returned, the call
        // silently does nothing.
        Context context = Cocos2dxActivity.getContext();
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Replaces the current primary clip with a plain-text clip whose label is empty.
            clipboard.setPrimaryClip(ClipData.newPlainText("", message));
        }
    }
}
