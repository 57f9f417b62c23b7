/*
 * SchedulerReceiver creates implementations by class name and calls run with the receiver's
 * context.
 */
package com.taldetra.mob.android.scheduler;

import android.content.Context;

/**
 * A task that SchedulerManager runs; it needs a public constructor without arguments.
 */
public interface ScheduledTask {

	void run(Context context);
}
