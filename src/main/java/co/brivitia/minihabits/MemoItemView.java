/*
 * Builds one memo row by inflating the memo_item layout into itself. It shows the memo text and
 * the date prefixed with the archive_date string, and setHabit rebinds both so an adapter can
 * reuse the row.
 */
package co.brivitia.minihabits;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MemoItemView extends LinearLayout {

    private TextView memoTextView;
    private TextView memoDateView;

    public MemoItemView(Context context, MemoItem memo) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.memo_item, this, true);

        memoTextView = (TextView) findViewById(R.id.memoText);
        memoDateView = (TextView) findViewById(R.id.memoDate);

        memoTextView.setText(memo.memoText);
        // The key is stored as the text view's tag only here; setHabit does not change it.
        memoTextView.setTag(memo.memoKey);
        memoDateView.setText(getResources().getString(R.string.archive_date) + memo.memoDate);
    }

    public void setHabit(MemoItem memo) {
        memoTextView.setText(memo.memoText);
        memoDateView.setText(getResources().getString(R.string.archive_date) + memo.memoDate);
    }

}
