package co.brivitia.minihabits;

/**
 * One reminder as ReminderList.addReminder fills it. habitName holds the habit id or "total".
 */
class AlarmItem {
	public String time;
	public String habitName;
	public String days;
	public String state;
	public String title;
}
