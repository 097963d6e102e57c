/*
 * Accumulates AlarmItem reminders in insertion order. addReminder copies its five arguments into a
 * new AlarmItem. getReminders returns the live list, which is empty until the first add.
 */
package co.brivitia.minihabits;

import java.util.ArrayList;

public class ReminderList {
	private ArrayList<AlarmItem> reminders;

	public ArrayList<AlarmItem> getReminders() {
		return reminders;
	}

	public void addReminder(String time, String habitId, String days, String state, String title) {

		AlarmItem reminder = new AlarmItem();
		reminder.time = time;
		reminder.habitId = habitId;
		reminder.days = days;
		reminder.state = state;
		reminder.title = title;

		reminders.add(reminder);
	}

	public ReminderList() {
		reminders = new ArrayList<AlarmItem>();
	}

}
