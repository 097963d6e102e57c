/*
 * Collects memos in insertion order: addMemo wraps three strings into a new MemoItem, and getMemos
 * returns the live list field itself.
 */
package co.brivitia.minihabits;

import java.util.ArrayList;

public class MemoList {

    private ArrayList<MemoItem> memos;

    public MemoList() {
        memos = new ArrayList<MemoItem>();
    }

    public ArrayList<MemoItem> getMemos() {
        return memos;
    }

    public void addMemo(String key, String text, String date) {
        MemoItem memo = new MemoItem();
        memo.memoKey = key;
        memo.memoText = text;
        memo.memoDate = date;
        memos.add(memo);
    }
}
