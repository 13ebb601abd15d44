/*
 * Single-method callback, so a lambda or anonymous class can implement it.
 */
package com.galratix.asdk.api;

/**
 * Receives the SDK's task events; register it with DmmSdk.registerTaskEventListener.
 */
public interface TaskEventListener {

	void onEvent(TaskEvent event);
}
