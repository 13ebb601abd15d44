/*
 * The class type and event type are fixed at construction, while the parameter map stays mutable
 * for the sender to fill and the listeners to read.
 */
package com.galratix.asdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * An event the SDK reports to the registered TaskEventListeners: the class type names the screen
 * or dialog that sent it, the event type what happened, and the parameters carry its details
 * ("__ACTIVITY", "__EXCEPTION", "__RESULT").
 */
public class TaskEvent {

	/** 決済ダイアログ */
	public static final int CLASS_PAYMENT_DIALOG = 274;

	/** 開いた */
	public static final int EVENT_OPEN = 257;
	/** 閉じた */
	public static final int EVENT_CLOSE = 258;
	/** キャンセルされた */
	public static final int EVENT_CANCEL = 259;

	private final int classType;
	private final int eventType;
	/**
	 * Created empty per event and returned by reference, so callers add details straight into it;
	 * HashMap accepts null values.
	 */
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public TaskEvent(int classType, int eventType) {
		this.classType = classType;
		this.eventType = eventType;
	}

	public int getClassType() {
		return classType;
	}

	public int getEventType() {
		return eventType;
	}

	public Map<String, Object> getParameters() {
		return parameters;
	}
}
