/*
 * Public no-argument constructor lets SchedulerReceiver create it; reminder index 1, category "2".
 */
package com.lanvenor.tasks;

public class AzkarAlmasaTask extends AzkarTask {

	public AzkarAlmasaTask() {
		super(1, "2");
	}
}
