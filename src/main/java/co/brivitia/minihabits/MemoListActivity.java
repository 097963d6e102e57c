/*
 * Lists the saved notes of one habit and opens each one in MemoActivity for editing. initViews
 * builds a fresh list and MemoAdapter, titles the screen with the habit name, applies the theme
 * color and loads the habit's notes, using the habitId extra from the launch intent. openMemo
 * packs a note into the extras that MemoActivity reads. When MemoActivity returns RESULT_OK,
 * onActivityResult saves the note and runs initViews again, so the list shows the stored data.
 */
package co.brivitia.minihabits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.DateUtil;

import java.util.ArrayList;

public class MemoListActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * Shared with MemoAdapter; each initViews call replaces both this list and the adapter.
     */
    private ArrayList<MemoEntry> items;
    private MemoAdapter adapter;

    private ListView listView;

    private HabitDatabase dbHelper;


    //------------------------------------------------------------------------------
    // UI
    //------------------------------------------------------------------------------

    private void initViews()
    {
        // configure ListView and its adapter
        items = new ArrayList<MemoEntry>();
        // The adapter gets the same list object that addItems fills.
        adapter = new MemoAdapter(this, getResources(), items, this);

        listView = (ListView) findViewById(R.id.memoList);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);

        // 전달받은 habitId
        String habitId = getIntent().getStringExtra("habitId");

        // 습관명 써주기
        TextView titleTxt = (TextView)findViewById(R.id.habitTitle);
        // habitId is read from the launch intent on every call, so a rebuild after saving still
        // shows the same habit.
        titleTxt.setText(dbHelper.loadHabitName(habitId));

        int theme = dbHelper.getTheme();

        RelativeLayout titleBox = (RelativeLayout)findViewById(R.id.memoTitleLayout);

        // Each theme from 0 to 18 selects a title color; other values keep the layout's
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

        // empty msg
        TextView emptyMsg = (TextView)findViewById(R.id.memoEmptyMsg);

        // Notes are read fresh from the database, so after saveNote the rebuilt list includes the
        // saved text.
        ArrayList<MemoEntry> newItems = dbHelper.loadNotes(habitId).getMemos();
        if (newItems.size() == 0) {
            emptyMsg.setText(R.string.memo_nolist);
            emptyMsg.setVisibility(View.VISIBLE);
        }

        addItems(newItems);

        //==========================================
        // memo list close button
        //==========================================
        Button closeBtn = (Button) findViewById(R.id.memolistClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent retIntent = new Intent();

                setResult(RESULT_CANCELED, retIntent);
                finish();
            }
        });

    }


    /**
     * Appends in order and notifies the adapter once after the loop.
     */
    private void addItems(ArrayList<MemoEntry> newItems)
    {

        for (int i = 0; i < newItems.size(); i++) {
            items.add(newItems.get(i));
        }
        adapter.notifyDataSetChanged();

    }

    //------------------------
    // MemoEntry item Click Event
    //------------------------

    public void openMemo(MemoEntry item)
    {
        Intent intent = new Intent(getBaseContext(), MemoActivity.class);

        // These keys match the extras MemoActivity reads in onCreate; item.id is sent as the
        // habitId.
        intent.putExtra("habitId", item.id);
        intent.putExtra("habitName", item.name);
        intent.putExtra("selectedDay", item.isoDate);
        // The weekday name is derived from item.isoDate here, because MemoActivity takes it as
        // a separate extra.
        intent.putExtra("selectedDayName", DateUtil.weekdayOfIso(item.isoDate));
        intent.putExtra("memo", item.text);

        // Request code 1002 is the one onActivityResult handles; MemoActivity returns RESULT_OK
        // only from touchDone.
        startActivityForResult(intent, 1002);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        switch(requestCode) {

            case 1002:

                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK the data intent is the one built by MemoActivity.touchDone,
                    // which always puts these three extras.
                    String _habitId = data.getExtras().getString("habitId");
                    String _selectedDay = data.getExtras().getString("selectedDay");
                    String _memo = data.getExtras().getString("memo");

                    // The trimmed memo is stored for that habit and day; an empty string is passed
                    // on as it is.
                    dbHelper.saveNote(_habitId, _selectedDay, _memo);

                    // Rebuilds the whole screen with a new list and adapter instead of editing the
                    // existing rows.
                    initViews();
                }
        }
    }


    //------------------------------------------------------------------------------
    // Activity implementation
    //------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memolist);

        // initViews reads the theme, the habit name and the notes through dbHelper, so the helper
        // must exist first.
        dbHelper = new HabitDatabase(getBaseContext(), getResources());
        initViews();
    }

    //------------------------------------------------------------------------------
    // OnScrollListener implementation
    //------------------------------------------------------------------------------

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }

    /**
     * Both scroll callbacks are empty; the activity implements them only because it registers
     * itself as the list's scroll listener.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

}
