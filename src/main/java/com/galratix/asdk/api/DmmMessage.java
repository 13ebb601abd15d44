/*
 * Serializable JSON holder for a message: a title and body, a list of recipient strings and a list
 * of DmmUrl entries, each under a key of the same name.
 */
package com.galratix.asdk.api;

import net.arnx.jsonic.JSONHint;

import java.io.Serializable;
import java.util.List;

public class DmmMessage implements Serializable {
    private static final long serialVersionUID = 1613063464401640063L;
    private String body;
    /**
     * The setter stores the caller's list reference and the getter returns it, so changes made
     * through either side show up here.
     */
    private List<String> recipients;
    private String title;
    /**
     * No default is assigned, so this list and recipients stay null until a setter or the JSON
     * decoder fills them.
     */
    private List<DmmUrl> urls;

    @JSONHint(name = "body")
    public String getBody() {
        return body;
    }

    @JSONHint(name = "recipients")
    public List<String> getRecipients() {
        return recipients;
    }

    @JSONHint(name = "title")
    public String getTitle() {
        return title;
    }

    @JSONHint(name = "urls")
    public List<DmmUrl> getUrls() {
        return urls;
    }

    @JSONHint(name = "body")
    public void setBody(String body) {
        this.body = body;
    }

    @JSONHint(name = "recipients")
    public void setRecipients(List<String> recipients) {
        this.recipients = recipients;
    }

    @JSONHint(name = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JSONHint(name = "urls")
    public void setUrls(List<DmmUrl> urls) {
        this.urls = urls;
    }
}
