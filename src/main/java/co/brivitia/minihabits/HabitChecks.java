/*
 * Two maps keyed by date string, one of check records and one of integer counts, returned live by
 * their getters. putCheck builds a new HabitCheck on each call, so putting a date again replaces
 * its earlier record.
 */
package co.brivitia.minihabits;

import java.util.HashMap;

public class HabitChecks
{
	private HashMap<String, HabitCheck> checks = new HashMap<String, HabitCheck>();

	private HashMap<String, Integer> counts = new HashMap<String, Integer>();

	public HashMap<String, HabitCheck> getChecks()
	{
		return checks;
	}

	public void putCount(String date, int count)
	{
		counts.put(date, count);
	}

	public void putCheck(String date, boolean check, int exnum, boolean flagged, String note)
	{
		HabitCheck check_item = new HabitCheck();

		check_item.checked = check;
		check_item.exnum = exnum;
		check_item.flagged = flagged;
		check_item.note = note;

		checks.put(date, check_item);
	}

	public HashMap<String, Integer> getCounts()
	{
		return counts;
	}

	@Override
	public String toString()
	{
		String result = "[";

		for (String key : checks.keySet())
		{
			// Entries are joined with no separator and in HashMap order, e.g. "[# key: d1, check:
			// true, exnum: 0# key: d2, ...]".
			result += String.format("# key: %s, check: %s, exnum: %s", key, checks.get(key).checked, checks.get(key).exnum);
		}

		result += "]";

		return result;
	}
}
