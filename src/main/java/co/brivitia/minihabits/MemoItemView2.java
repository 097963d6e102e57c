/*
 * Row view for one memo. It inflates memo_item into itself and shows the memo text and a date,
 * choosing the date field by the language of the given Resources. setMemo rebinds both texts when
 * the row is recycled.
 */
package co.brivitia.minihabits;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MemoItemView2 extends LinearLayout
{
	private TextView memoText;
	private TextView memoDate;

	/**
	 * Kept so setMemo can repeat the language check on each rebind.
	 */
	private Resources resources;

	public MemoItemView2(Context context, Resources res, MemoEntry memo)
	{
		super(context);

		resources = res;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.memo_item, this, true);

		memoText = (TextView) findViewById(R.id.memoText);
		memoDate = (TextView) findViewById(R.id.memoDate);
		
		memoText.setText(memo.text);
		// The tag holds the id of the memo given to the constructor; setMemo updates only the two
		// texts.
		memoText.setTag(memo.id);
		
		// The date text depends on the resource locale: "ko" shows isoDate, any other language
		// shows shortDate.
		String lang = res.getConfiguration().locale.getLanguage();
		if (lang.equals("ko"))
		{
			memoDate.setText(memo.isoDate);
		}
		else
		{
			memoDate.setText(memo.shortDate);
		}
	}

	/**
	 * Rebinds both texts for a recycled row, applying the constructor's date rule again.
	 */
	public void setMemo(MemoEntry memo)
	{
		memoText.setText(memo.text);
		
		String lang = resources.getConfiguration().locale.getLanguage();
		if (lang.equals("ko"))
		{
			memoDate.setText(memo.isoDate);
		}
		else
		{
			memoDate.setText(memo.shortDate);
		}
	}

}
