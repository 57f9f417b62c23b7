/*
 * Holds one row of daily progress: the tracked task, the day, the answer given and the weighted
 * score from it. TasksDBAdapter.getDailyTasks fills it from the joined tables, and UpdateDailyTask
 * writes it back.
 */
package com.lorvitro.ramadan;

public class DailyTask {

	private int DailyTaskID;
	/**
	 * getDailyTasks never sets this, so it stays 0 there; read getTask().getTaskID() instead.
	 */
	private int TaskID;
	private int Day;
	private int WeightAnswer;
	/**
	 * Task weight times WeightAnswer, as UpdateDailyTask stores it; for example, weight 5 and
	 * answer 3 give 15.
	 */
	private int CalculatedWeight;
	private Task task;
	 
	
	public int getDailyTaskID() {
		return DailyTaskID;
	}

	public void setDailyTaskID(int dailyTaskID) {
		DailyTaskID = dailyTaskID;
	}

	public int getTaskID() {
		return TaskID;
	}
	public void setTaskID(int taskID) {
		TaskID = taskID;
	}
	public int getWeightAnswer() {
		return WeightAnswer;
	}
	public void setWeightAnswer(int weightAnswer) {
		WeightAnswer = weightAnswer;
	}
	public int getCalculatedWeight() {
		return CalculatedWeight;
	}
	public void setCalculatedWeight(int calculatedWeight) {
		CalculatedWeight = calculatedWeight;
	}
	public int getDay() {
		return Day;
	}
	public void setDay(int day) {
		Day = day;
	}
	public Task getTask() {
		return task;
	}
	public void setTask(Task task) {
		this.task = task;
	}
	
	
}
