/*
 * Listener contract with one no-argument method, onConfirm, for a confirmation callback.
 */
package com.evneno.android.pkandroidlibrary.dialog;

import java.util.EventListener;

public interface PKInfoDialogEventListener extends EventListener {

	public void onConfirm();
}
