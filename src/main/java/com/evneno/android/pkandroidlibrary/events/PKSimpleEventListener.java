package com.evneno.android.pkandroidlibrary.events;

import java.util.EventListener;

/**
 * Listener with one callback, onEvent. What it receives depends on the sender: PKConfirmDialog
 * passes true or false, PKDateTimeDialog and PKTimeDialog a Date, PKSoundRecordDialog the File.
 */
public interface PKSimpleEventListener extends EventListener {

	public void onEvent(Object o);
}
