/*
 * Public no-argument constructor lets SchedulerReceiver create it; reminder index 0, category "1".
 */
package com.lanvenor.tasks;

public class AzkarAlsabahTask extends AzkarTask {

	public AzkarAlsabahTask() {
		super(0, "1");
	}
}
