/*
 * Edits the memo for one habit on one day and hands the text back to the activity that started it.
 * onCreate reads the habit id, name, day, weekday name and existing memo from the launch intent,
 * shows them and applies the stored theme color. The touch methods change the text field.
 * touchDone returns the habit id, day and trimmed text with RESULT_OK, and the close button
 * returns RESULT_CANCELED. No memo is written to the database here; saving is left to the receiver
 * of the result.
 */
package co.brivitia.minihabits;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MemoActivity extends Activity {

    private HabitDatabase dbHelper;

    /**
     * Both come from the launch intent, and touchDone sends them back unchanged alongside the
     * memo.
     */
    private String habitId;
    private String selectedDay;
    private EditText memoContent;


    public void goMemoList(View v)
    {
        Intent intent = new Intent(getBaseContext(), MemoListActivity.class);
        intent.putExtra("habitId", habitId);
        // Uses request code 1003; onActivityResult only calls the superclass, so the list's result
        // changes nothing here.
        startActivityForResult(intent, 1003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }


    //------------------------------------------------------------------------------
    // Activity implementation
    //------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);

        dbHelper = new HabitDatabase(getBaseContext(), getResources());

        // 전달받은 habitId
        habitId = getIntent().getStringExtra("habitId");

        // 습관명 써주기
        String habitName = getIntent().getStringExtra("habitName");
        selectedDay = getIntent().getStringExtra("selectedDay");
        String selectedDayName = getIntent().getStringExtra("selectedDayName");
        String memo = getIntent().getStringExtra("memo");

        TextView titleTxt = (TextView)findViewById(R.id.habitTitle);
        titleTxt.setText(habitName);

        TextView dateTxt = (TextView)findViewById(R.id.habitMemoDate);

        // In a Korean locale the day string is shown as received, followed by the weekday name.
        // Other locales put the weekday first and shorten the date with DateUtil.toShortDate.
        if ( getResources().getConfiguration().locale.getLanguage().equals("ko") )
            dateTxt.setText(selectedDay + " " + selectedDayName);
        else
            dateTxt.setText(selectedDayName + " " + DateUtil.toShortDate(selectedDay));

        memoContent = (EditText) findViewById(R.id.memoCont);

        // With no memo extra the field stays empty; otherwise setSelection places the cursor after
        // the last character.
        if (memo != null) {
            memoContent.setText(memo);
            memoContent.setSelection(memoContent.length());
        }


        // theme
        int theme = dbHelper.getTheme();

        RelativeLayout titleBox = (RelativeLayout)findViewById(R.id.memoTitleLayout);

        // Each theme from 0 to 18 picks a title bar color; any other value keeps the layout's
        // background.
        switch (theme) {
            case 0:
                titleBox.setBackgroundResource(R.color.themaNavy);
                break;
            case 1:
                titleBox.setBackgroundResource(R.color.themaRed);
                break;
            case 2:
                titleBox.setBackgroundResource(R.color.themaYellow);
                break;
            case 3:
                titleBox.setBackgroundResource(R.color.themaGreen);
                break;
            case 4:
                titleBox.setBackgroundResource(R.color.themaBlue);
                break;
            case 5:
                titleBox.setBackgroundResource(R.color.themaPink);
                break;
            case 6:
                titleBox.setBackgroundResource(R.color.themaOrange);
                break;
            case 7:
                titleBox.setBackgroundResource(R.color.themaOlive);
                break;
            case 8:
                titleBox.setBackgroundResource(R.color.themaFreshgreen);
                break;
            case 9:
                titleBox.setBackgroundResource(R.color.themaSky);
                break;
            case 10:
                titleBox.setBackgroundResource(R.color.themaSmart);
                break;
            case 11:
                titleBox.setBackgroundResource(R.color.themaViolet);
                break;
            case 12:
                titleBox.setBackgroundResource(R.color.themaChoco);
                break;
            case 13:
                titleBox.setBackgroundResource(R.color.themaGloom);
                break;
            case 14:
                titleBox.setBackgroundResource(R.color.themaGray);
                break;
            case 15:
                titleBox.setBackgroundResource(R.color.themaSpring);
                break;
            case 16:
                titleBox.setBackgroundResource(R.color.themaSummer);
                break;
            case 17:
                titleBox.setBackgroundResource(R.color.themaFall);
                break;
            case 18:
                titleBox.setBackgroundResource(R.color.themaWinter);
                break;
        }

        // The asset font is applied to habitMemoDate, the same view that dateTxt already refers
        // to.
        Typeface tf_memodate = Typeface.createFromAsset(getAssets(), "font/PathwayGothicOne-Regular.ttf");
        TextView memodate = (TextView) findViewById(R.id.habitMemoDate);
        memodate.setTypeface(tf_memodate);

        // memo close button
        Button closeBtn = (Button) findViewById(R.id.memoClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent retIntent = new Intent();

                setResult(RESULT_CANCELED, retIntent);
                finish();
            }
        });

    }

    public void touchClear(View v)
    {
        // Setting empty text clears everything, including any memo text loaded from the intent.
        memoContent.setText("");
    }

    public void touchClock(View v)
    {
        Date d = new Date();
        // The US English locale keeps the AM/PM marker in English; at 2:05 PM this appends 02:05PM
        // followed by a space.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mma", new Locale("en", "US"));
        // The time is added at the end of the text, not at the cursor position.
        memoContent.getText().append(sdf.format(d) + " ");

    }

    public void touchDot(View v)
    {
        // The bullet is also added at the end of the text, whatever the cursor position.
        memoContent.getText().append("• ");
    }

    public void touchDone(View v)
    {

        // trim drops leading and trailing whitespace, so a memo of only spaces comes back as an
        // empty string.
        String memo = memoContent.getText().toString().trim();

        Intent intent = new Intent();
        intent.putExtra("habitId", habitId);
        intent.putExtra("selectedDay", selectedDay);
        intent.putExtra("memo", memo);

        setResult(RESULT_OK, intent);
        finish();
    }

}
