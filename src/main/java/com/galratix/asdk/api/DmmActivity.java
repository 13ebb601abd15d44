/*
 * Serializable JSON data holder for an activity: a title plus three URL variants (url, touchUrl,
 * mobileUrl), each mapped to a JSON key of the same name by JSONHint annotations on its getter and
 * setter.
 */
package com.galratix.asdk.api;

import net.arnx.jsonic.JSONHint;

import java.io.Serializable;

public class DmmActivity implements Serializable {
    private static final long serialVersionUID = 5231024325114006086L;
    /** アクティビティタイトル **/
    private String title;
    private String url;
    private String touchUrl;
    private String mobileUrl;

    /**
     * The key is declared on both the getter and the setter, so encoding and decoding use the same
     * name; renaming only one of them would split the two directions.
     */
    @JSONHint(name = "title")
    public String getTitle() {
        return title;
    }

    @JSONHint(name = "touchUrl")
    public String getTouchUrl() {
        return touchUrl;
    }

    @JSONHint(name = "url")
    public String getUrl() {
        return url;
    }

    @JSONHint(name = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JSONHint(name = "touchUrl")
    public void setTouchUrl(String touchUrl) {
        this.touchUrl = touchUrl;
    }

    @JSONHint(name = "url")
    public void setUrl(String url) {
        this.url = url;
    }

    @JSONHint(name = "mobileUrl")
    public String getMobileUrl() {
        return mobileUrl;
    }

    @JSONHint(name = "mobileUrl")
    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

}
