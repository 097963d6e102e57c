package co.brivitia.minihabits;

/**
 * checks stays null until setChecks is called. The last* timestamps start at 0 and change only
 * through their setters.
 */
public class Habit
{
	private String habitId;
	private String habitName;
	private String goal;
	private String day;
	private String created;

	private String icon;
	private String note;
	private int order;

	private int position;

	private long lastDone = 0;
	private long lastEdited = 0;
	private long lastSynced = 0;
	private long lastDeleted = 0;
	
	private HabitChecks checks;

	public Habit(String _habitId, String _habitName, String _goal, String _day, String _created, String _checks, String _note, String _icon, int _order, int _position)
	{
		this.habitId = _habitId;
		this.habitName = _habitName;
		this.goal = _goal;
		this.day = _day;
		this.created = _created;

		this.note = _note;
		this.icon = _icon;

		// order has no setter. Only position can change after construction.
		this.order = _order;

		this.position = _position;
	}

	public long getLastDone()
	{
		return lastDone;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public void setLastDone(long lastDone)
	{
		this.lastDone = lastDone;
	}

	public void setChecks(HabitChecks checks)
	{
		this.checks = checks;
	}

	public void setDay(String day)
	{
		this.day = day;
	}

	public int getPosition()
	{
		return position;
	}

	public void setLastSynced(long lastSynced)
	{
		this.lastSynced = lastSynced;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getCreated()
	{
		return created;
	}


	public void setLastDeleted(long lastDeleted)
	{
		this.lastDeleted = lastDeleted;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public HabitChecks getChecks()
	{
		return checks;
	}

	public void setLastEdited(long lastEdited)
	{
		this.lastEdited = lastEdited;
	}

	public String getDay()
	{
		return day;
	}

	public String getGoal()
	{
		return goal;
	}

	public String getHabitName()
	{
		return habitName;
	}

	public String getHabitId()
	{
		return habitId;
	}

	public long getLastSynced()
	{
		return lastSynced;
	}

	public long getLastDeleted()
	{
		return lastDeleted;
	}

	public String getIcon()
	{
		return icon;
	}

	public int getOrder()
	{
		return order;
	}

	public long getLastEdited()
	{
		return lastEdited;
	}

	public String getNote()
	{
		return note;
	}

	@Override
	public String toString()
	{
		// Requires setChecks to have run first, because checks is dereferenced here.
		return "id=" + habitId + " / habitname=" + habitName + " / goal=" + goal + " / day=" + day + "/created=" + created + "/" + checks.toString() + "/order=" + order;
	}
}
