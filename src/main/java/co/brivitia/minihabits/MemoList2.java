package co.brivitia.minihabits;

import java.util.ArrayList;

public class MemoList2
{
	private ArrayList<MemoEntry> memos = new ArrayList<MemoEntry>();

	public ArrayList<MemoEntry> getMemos()
	{
		return memos;
	}

	/**
	 * Appends in call order and keeps duplicate ids. getMemos returns this live list.
	 */
	public void addMemo(String id, String name, String koreanDate, String date, String text)
	{
		MemoEntry memo = new MemoEntry();
		memo.id = id;
		memo.name = name;
		memo.koreanDate = koreanDate;
		memo.date = date;
		memo.text = text;

		memos.add(memo);
	}
}
