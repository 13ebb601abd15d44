/*
 * Keeps the listener list and hands each event out synchronously on the caller's thread.
 */
package com.galratix.asdk.core;

import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.api.TaskEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each task event to every registered listener, in registration order.
 */
public class TaskEventDispatcher {

	/**
	 * Copy-on-write lets listeners register or unregister during dispatch; the loop works on a
	 * snapshot, so such changes take effect from the next event.
	 */
	private final List<TaskEventListener> listeners = new CopyOnWriteArrayList<TaskEventListener>();

	public void dispatch(TaskEvent event) {
		for (TaskEventListener listener : listeners) {
			listener.onEvent(event);
		}
	}

	public void registerEventListener(TaskEventListener listener) {
		// The equality check skips duplicates, so one listener hears each event once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterEventListener(TaskEventListener listener) {
		listeners.remove(listener);
	}
}
