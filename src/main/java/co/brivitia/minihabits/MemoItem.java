/*
 * Plain holder for one memo's key, text and date, each starting empty.
 */
package co.brivitia.minihabits;

class MemoItem {
    public String memoKey;
    public String memoText;
    public String memoDate;

    MemoItem()
    {
        memoKey = "";
        memoText = "";
        memoDate = "";
    }
}
