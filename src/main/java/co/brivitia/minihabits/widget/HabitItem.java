/*
 * Holds one habit row for the widget list: id, title, a goal kept as a numeric string that
 * WidgetService parses with Integer.valueOf, and the checked flag and count. The list factory
 * shows these as count/goal and changes them in place.
 */
package co.brivitia.minihabits.widget;

public class HabitItem {
	private String id;
	private String title;
	private String goal;
	private boolean checked = true;
	private int count = 0;

	public HabitItem(String id, String title, String goal,
			boolean checked, int count) {
		this.id = id;
		this.title = title;
		this.goal = goal;
		this.checked = checked;
		this.count = count;
	}

	public String getTitle() {
		return title;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getCount() {
		return count;
	}
	
	public String getGoal() {
		return goal;
	}

}
