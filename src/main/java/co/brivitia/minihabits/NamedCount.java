package co.brivitia.minihabits;

/**
 * Holds a name and a count set once, with no setters.
 */
public class NamedCount
{
	private String name;
	private int count;

	public NamedCount(String habit, int i, int j)
	{
		name = habit;
		count = i;
	}

	public String getName()
	{
		return name;
	}

	public int getCount()
	{
		return count;
	}
}
