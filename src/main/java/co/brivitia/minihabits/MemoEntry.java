package co.brivitia.minihabits;

/**
 * One memo as MemoList2.addMemo fills it. koreanDate holds the ISO day, date the short display
 * date.
 */
class MemoEntry
{
	public String id;
	public String name;
	public String koreanDate;
	public String date;
	public String text;
}
