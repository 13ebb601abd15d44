/*
 * Serializable value holding a makeRequest result: the proxied response body and the status code
 * rc, which stays 0 until setRc is called.
 */
package com.galratix.asdk.api;

import java.io.Serializable;

/**
 * Result of a makeRequest: the proxied body and its status code.
 */
public class DmmMake implements Serializable {

    private static final long serialVersionUID = 1L;

    private String body;
    private int rc;

    public String getBody() {
        return body;
    }

    public int getRc() {
        return rc;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }
}
