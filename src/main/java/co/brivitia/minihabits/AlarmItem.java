package co.brivitia.minihabits;

/**
 * One reminder as ReminderList.addReminder fills it. habitId holds the habit id or "total".
 */
class AlarmItem {
	public String time;
	public String habitId;
	public String days;
	public String state;
	public String title;
}
