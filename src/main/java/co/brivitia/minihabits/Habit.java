/*
 * Plain data model for one habit: id, name, goal, day, creation string, goal count and unit, list
 * order and color. It also holds long statistics fields and a HabitChecks of per-date records.
 * Values come from the constructor or the setters and are returned unchanged; nothing is computed
 * here.
 */
package co.brivitia.minihabits;

/**
 * checks stays null until setChecks is called. The max, min, total and average counts start at 0
 * and change only through their setters.
 */
public class Habit
{
	private String habitId;
	private String habitName;
	private String goal;
	private String day;
	private String created;

	/**
	 * The goal count is a String, unlike the long statistics fields below.
	 */
	private String goalCount;
	private String unit;
	private int order;

	private int color;

	private long avgCount = 0;
	private long totalCount = 0;
	private long maxCount = 0;
	private long minCount = 0;
	
	private HabitChecks checks;

	/**
	 * Statistics and checks are not parameters. They keep their defaults until their setters run.
	 */
	public Habit(String _habitId, String _habitName, String _goal, String _day, String _created, String _createdOS2, String _unit, String _goalCount, int _order, int _color)
	{
		this.habitId = _habitId;
		this.habitName = _habitName;
		this.goal = _goal;
		this.day = _day;
		this.created = _created;

		this.unit = _unit;
		this.goalCount = _goalCount;

		// order has no setter. Only color can change after construction.
		this.order = _order;

		this.color = _color;
	}

	public long getAvgCount()
	{
		return avgCount;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public void setAvgCount(long avgCount)
	{
		this.avgCount = avgCount;
	}

	public void setChecks(HabitChecks checks)
	{
		this.checks = checks;
	}

	public void setDay(String day)
	{
		this.day = day;
	}

	public int getColor()
	{
		return color;
	}

	public void setMaxCount(long maxCount)
	{
		this.maxCount = maxCount;
	}

	public void setGoalCount(String goalCount)
	{
		this.goalCount = goalCount;
	}

	public String getCreated()
	{
		return created;
	}


	public void setMinCount(long minCount)
	{
		this.minCount = minCount;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public HabitChecks getChecks()
	{
		return checks;
	}

	public void setTotalCount(long totalCount)
	{
		this.totalCount = totalCount;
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

	public long getMaxCount()
	{
		return maxCount;
	}

	public long getMinCount()
	{
		return minCount;
	}

	public String getGoalCount()
	{
		return goalCount;
	}

	public int getOrder()
	{
		return order;
	}

	public long getTotalCount()
	{
		return totalCount;
	}

	public String getUnit()
	{
		return unit;
	}

	@Override
	public String toString()
	{
		// Calls checks.toString() directly, so setChecks must have run first or this throws
		// NullPointerException. The parts use mixed separators, e.g. "id=3 / habitname=Read /
		// goal=... / day=.../created=.../[...]/order=2".
		return "id=" + habitId + " / habitname=" + habitName + " / goal=" + goal + " / day=" + day + "/created=" + created + "/" + checks.toString() + "/order=" + order;
	}
}
