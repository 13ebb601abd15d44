/*
 * Serializable value pairing an owner id with an image URL; both start null and are filled through
 * the setters.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * One thumbnail entry: the owner's id and the image URL.
 */
public class DmmThumbnail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
