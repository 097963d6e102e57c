package co.brivitia.minihabits;

/**
 * One memo as MemoList2.addMemo fills it. isoDate holds the ISO day, shortDate the short display
 * date.
 */
class MemoEntry
{
	public String id;
	public String name;
	public String isoDate;
	public String shortDate;
	public String text;
}
