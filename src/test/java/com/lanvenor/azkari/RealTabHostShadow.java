/*
 * Empty @Implements shadows: a test configured with them runs the framework's own TabHost and
 * TabSpec code in place of Robolectric's default shadows.
 */
package com.lanvenor.azkari;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric's own TabHost and TabSpec shadows keep tabs in a list and never add
 * their indicators to the TabWidget, as a device does. These leave every method real.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
