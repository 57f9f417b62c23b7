/*
 * Public no-argument constructor lets SchedulerReceiver create it; reminder index 2, category "5".
 */
package com.lanvenor.tasks;

public class AzkarSleepTask extends AzkarTask {

	public AzkarSleepTask() {
		super(2, "5");
	}
}
