/*
 * Public no-argument constructor lets SchedulerReceiver create it; reminder index 3, category "6".
 */
package com.lanvenor.tasks;

public class AzkarWakeUpTask extends AzkarTask {

	public AzkarWakeUpTask() {
		super(3, "6");
	}
}
