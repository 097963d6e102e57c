/*
 * Holds a name with an integer count, both fixed at construction.
 */
package co.brivitia.minihabits;

public class NamedCount
{
	private String name;
	private int count;

	public NamedCount(String name, int count, int position)
	{
		this.name = name;
		this.count = count;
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
