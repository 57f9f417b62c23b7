/*
 * Adds partiallyUpdateAppWidget to Robolectric's widget manager shadow. For each id, the given
 * RemoteViews are reapplied onto the view the shadow holds for that widget, so only the actions
 * they carry change it.
 */
package com.lanvenor.azkari;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The host's part of a partial widget update, which Robolectric's manager lacks: the views are
 * applied over the widget as it stands, so what the last full update set stays.
 */
@Implements(AppWidgetManager.class)
public class PartialWidgetUpdateShadow extends ShadowAppWidgetManager {

	@Implementation
	protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
		// An empty id array changes nothing.
		for (int id : appWidgetIds)
			views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
	}
}
