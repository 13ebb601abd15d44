package app.ads;

/**
 * 送信結果
 */
class SendResult {
    private final int responseCode;
    private final String id;
    private final boolean doSync;

    /**
     * Created for every answer; id is null and doSync false when the body was not read or parsed.
     */
    public SendResult(int responseCode, String id, boolean doSync) {
        this.responseCode = responseCode;
        this.id = id;
        this.doSync = doSync;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isDoSync() {
        return doSync;
    }
}
