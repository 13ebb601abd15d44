/*
 * Serializable holder for one address, carrying a single formatted string under the JSON key
 * "formatted"; DmmPerson keeps a list of these.
 */
package com.galratix.asdk.api;

import net.arnx.jsonic.JSONHint;

import java.io.Serializable;

/**
 * ユーザーの住所情報を保持します。
 */
public class DmmAddress implements Serializable {
    private static final long serialVersionUID = 6079625000094485392L;
    private String formatted;

    @JSONHint(name = "formatted")
    public String getFormatted() {
        return formatted;
    }

    @JSONHint(name = "formatted")
    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }
}
