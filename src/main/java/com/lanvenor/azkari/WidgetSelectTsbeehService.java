/*
 * Adds two to the static WidgetProvider.selectedTsbeehIndex, then leaves the stepping and wrapping
 * to the parent's onStart.
 */
package com.lanvenor.azkari;

import android.content.Intent;

/**
 * Steps the widget forward one tasbeeh category, wrapping from the last to the first. It shares the
 * step of WidgetSelectPrevTsbeehService: the index first moves on by two, so that the step back
 * lands one row forward, and a row past the last wraps to the first there.
 */
public class WidgetSelectTsbeehService extends WidgetSelectPrevTsbeehService {

	@Override
	public void onStart(Intent intent, int startId) {
		// Selection changes are ignored while the timer service is running.
		if (!WidgetTimerService.isStarted)
			WidgetProvider.selectedTsbeehIndex += 2;
		// Runs after the increment, so the parent works from the moved index.
		super.onStart(intent, startId);
	}
}
