/*
 * Shows archived habits in a list and lets the user act on each one through a two-choice dialog.
 * onCreate inflates the layout and opens the HabitDatabase helper before initViews runs, because
 * initViews needs both to find views, read the theme and load the archived habits. The items list
 * is shared with ArchiveAdapter, so every change to it is followed by notifyDataSetChanged. A
 * choice in showActionDialog writes to the database first and then drops the item from the shared
 * list, so the screen matches the stored state without a reload.
 */
package co.brivitia.minihabits;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.brivitia.minihabits.db.HabitDatabase;

import java.util.ArrayList;

/**
 * Lists the habits returned by dbHelper.loadArchivedHabits() and lets the user restore or
 * permanently delete each one. The close button is the only way a result is set.
 */
public class ArchiveActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * Backing list handed to ArchiveAdapter; in this class it is changed only through addItems and
     * removeItem, which both notify the adapter afterward.
     */
    private ArrayList<MemoItem> items;
    private ArchiveAdapter adapter;
    private ListView listView;
    private HabitDatabase dbHelper;
    AlertDialog dialog;

    //------------------------------------------------------------------------------
    // UI
    //------------------------------------------------------------------------------

    private void initViews()
    {
        // configure ListView and its adapter
        items = new ArrayList<MemoItem>();
        adapter = new ArchiveAdapter(this, items, this);

        listView = (ListView) findViewById(R.id.archiveList);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);

        // Title
        TextView titleTxt = (TextView)findViewById(R.id.archiveTitle);
        titleTxt.setText(getResources().getString(R.string.archive_title));

        // Theme index read from the database: each value from 0 to 18 selects one title color
        // below, and any other value keeps the layout's own background. For example, 4 gives
        // themaBlue.
        int theme = dbHelper.getTheme();

        RelativeLayout titleBox = (RelativeLayout)findViewById(R.id.archiveTitleLayout);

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
        TextView emptyMsg = (TextView)findViewById(R.id.archiveEmptyMsg);

        // Loaded once per initViews call; the empty message is made visible only here, when zero
        // archived habits come back.
        ArrayList<MemoItem> newItems = dbHelper.loadArchivedHabits().getMemos();
        if (newItems.size() == 0) {
            emptyMsg.setText(R.string.archive_nolist);
            emptyMsg.setVisibility(View.VISIBLE);
        }

        addItems(newItems);

        //==========================================
        // Archive close button
        //==========================================
        Button closeBtn = (Button) findViewById(R.id.archivelistClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent retIntent = new Intent();

                // The caller sees RESULT_CANCELED with an intent carrying no extras, so the result
                // says nothing about what was restored or deleted.
                setResult(RESULT_CANCELED, retIntent);
                finish();
            }
        });

    }


    /**
     * Appends in the given order and notifies the adapter once after the loop, so the list redraws
     * a single time however many items are added.
     */
    private void addItems(ArrayList<MemoItem> newItems)
    {

        for (int i = 0; i < newItems.size(); i++) {

            items.add(newItems.get(i));
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * ArrayList.remove(Object) drops the first element equal to item and does nothing if none
     * matches; the adapter is then told to redraw.
     */
    private void removeItem(MemoItem item)
    {
        items.remove(item);
        adapter.notifyDataSetChanged();
    }

    //------------------------
    // Action dialog
    //------------------------

    public void showActionDialog(final MemoItem item)
    {
        // This local array of option labels shadows the items field, so removeItem below still
        // works on the field list.
        String[] items;

        items = new String[] { getResources().getString(R.string.archive_action1), getResources().getString(R.string.archive_action2)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.archive_action_msg));
        // -1 preselects no option; tapping either option runs the listener at once, so the choice
        // takes effect without a confirm step.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int pos) {

                // Position 0 clears the deleted flag so the habit leaves the archive, and position
                // 1 removes it for good. In both cases it no longer belongs in this list, so it is
                // removed afterward.
                switch (pos) {
                    case 0:
                        // restore the habit from the archive
                        dbHelper.setHabitDeleted(item.memoKey, false);
                        break;
                    case 1:
                        // delete the habit
                        dbHelper.deleteHabit(item.memoKey);
                        break;
                }

                removeItem(item);

                // Here dialog is the listener's parameter, which shadows the field of the same
                // name.
                dialog.dismiss();

            }

        });

        dialog = builder.create();
        dialog.show();
    }


    //------------------------------------------------------------------------------
    // Activity implementation
    //------------------------------------------------------------------------------


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);

        // Must be created before initViews, which reads the theme and the archived habits through
        // it.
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
     * Both scroll callbacks are empty; they exist only because the activity registers itself as
     * the list's scroll listener.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

}
