/*
 * Replaces Toast.makeText under Robolectric so that a toast carries a view. The shadow's own toast
 * is built first, then given a LinearLayout holding one TextView with the message. Code that reads
 * the toast's view, such as AppTestBase.toastText, then finds the text as the layout's last child.
 */
package com.lanvenor.azkari;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The host's part: makeText gives the LinearLayout with the text that a device gives. */
@Implements(Toast.class)
public class DeviceToastShadow extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		LinearLayout layout = new LinearLayout(context);
		TextView message = new TextView(context);
		message.setText(text);
		layout.addView(message);
		toast.setView(layout);
		return toast;
	}
}
