/*
 * Immutable maintenance snapshot; a missing or non-numeric flag makes the constructor throw.
 */
package com.galratix.asdk.core;

import java.util.Map;

/**
 * Config.Get "mente": {"flag": 1 while in maintenance, "message": text to show}.
 */
public class MaintenanceConfig {

	private final int flag;
	private final String message;

	public MaintenanceConfig(Map<String, Object> mente) {
		// Number accepts any numeric JSON type: 1 and 1.0 both give 1.
		this.flag = ((Number) mente.get("flag")).intValue();
		this.message = (String) mente.get("message");
	}

	public int getFlag() {
		return flag;
	}

	public String getMessage() {
		return message;
	}
}
