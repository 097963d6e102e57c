/*
 * Collects MemoEntry objects built from the given fields, in insertion order. getMemos returns the
 * live list, not a copy.
 */
package co.brivitia.minihabits;

import java.util.ArrayList;

public class MemoList2
{
	private ArrayList<MemoEntry> memos = new ArrayList<MemoEntry>();

	public ArrayList<MemoEntry> getMemos()
	{
		return memos;
	}

	public void addMemo(String id, String name, String isoDate, String shortDate, String text)
	{
		MemoEntry memo = new MemoEntry();
		memo.id = id;
		memo.name = name;
		memo.isoDate = isoDate;
		memo.shortDate = shortDate;
		memo.text = text;

		memos.add(memo);
	}
}
