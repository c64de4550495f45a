/*
 * Lazily created singleton holding at most one reload listener; notifyReload calls that listener's
 * onReload and does nothing when none is set.
 */
package com.dorritor.ja.catalogue.components.axes.order_history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EventListener;

public class OrderHistoryReloadNotifier {

	interface ReloadListener extends EventListener {
		void onReload();
	}

	private static OrderHistoryReloadNotifier instance;

	@NonNull
	public static OrderHistoryReloadNotifier getInstance() {
		if (instance == null) {
			instance = new OrderHistoryReloadNotifier();
		}
		return instance;
	}

	private ReloadListener listener;

	public void notifyReload() {
		if (listener == null) return;

		listener.onReload();
	}

	/**
	 * Passing null detaches the current listener.
	 */
	void setListener(@Nullable ReloadListener listener) {
		this.listener = listener;
	}
}
