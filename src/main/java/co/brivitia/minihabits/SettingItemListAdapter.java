/*
 * Builds the rows of a settings list, one row per added NamedCount, whose count picks which of
 * seven row layouts is inflated. getView reads its values from and writes them back to the shared
 * HabitDatabase: the on/off switch row toggles the honest flag, the button row cycles the start
 * hour, and the version row shows the installed package's version name. The theme colour is
 * resolved once in the constructor and then tints the switch thumb and the hour button. The upload
 * row keeps its description view in a field so setDescription can update it later, which only
 * works after that row has been built.
 */
package co.brivitia.minihabits;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.lib.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class SettingItemListAdapter extends BaseAdapter {

    /**
     * Rows in the order they were added; a row's position in the list is its index here.
     */
    private List<NamedCount> items = new ArrayList<NamedCount>();
    private HabitDatabase settings;
    /**
     * Colour resource resolved from the stored theme index; it is the "on" colour for the switch
     * thumb and the background of the start-hour button.
     */
    private int themeColor;

    /**
     * Description view of the most recently built type 6 row; it stays null until getView has
     * inflated one, and a later rebuild replaces it.
     */
    private TextView descView;

    public SettingItemListAdapter(Context context, final HabitDatabase db) {
        this.settings = db;

        int theme = db.getTheme();
        // Theme indexes 0 to 18 each map to one colour; any other index matches no case, so
        // themeColor keeps its default of 0.
        switch (theme) {
            case 0:
                themeColor = R.color.themaNavy;
                break;
            case 1:
                themeColor = R.color.themaRed;
                break;
            case 2:
                themeColor = R.color.themaYellow;
                break;
            case 3:
                themeColor = R.color.themaGreen;
                break;
            case 4:
                themeColor = R.color.themaBlue;
                break;
            case 5:
                themeColor = R.color.themaPink;
                break;

            case 6:
                themeColor = R.color.themaOrange;
                break;
            case 7:
                themeColor = R.color.themaOlive;
                break;
            case 8:
                themeColor = R.color.themaFreshgreen;
                break;
            case 9:
                themeColor = R.color.themaSky;
                break;
            case 10:
                themeColor = R.color.themaSmart;
                break;
            case 11:
                themeColor = R.color.themaViolet;
                break;

            case 12:
                themeColor = R.color.themaChoco;
                break;
            case 13:
                themeColor = R.color.themaGloom;
                break;
            case 14:
                themeColor = R.color.themaGray;
                break;

            case 15:
                themeColor = R.color.themaSpring;
                break;
            case 16:
                themeColor = R.color.themaSummer;
                break;
            case 17:
                themeColor = R.color.themaFall;
                break;
            case 18:
                themeColor = R.color.themaWinter;
                break;
        }
    }

    /**
     * The list only grows; nothing here removes or reorders rows.
     */
    public void addItem(final NamedCount item) {
        items.add(item);
    }

    /**
     * Underscores become spaces before display, so "last_upload_time" is shown as "last upload
     * time"; when no type 6 row exists yet, the text is dropped.
     */
    public void setDescription(String text) {
        text = text.replace("_", " ");
        if (descView != null) descView.setText(text);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's count is reused as the row type, so a NamedCount with count 4 yields the
        // start-hour button row.
        return items.get(position).getCount();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        View v = convertView;
        TextView title;
        TextView appVersionTxt;
        int type = getItemViewType(position);

        Button button;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each matched type inflates a fresh layout instead of reusing convertView, so a recycled
        // row of a different type never carries its old widgets over.
        switch (type) {
            case 1:
                v = inflater.inflate(R.layout.setting_item1, parent, false);
                title = (TextView) v.findViewById(R.id.settingTitle1);
                title.setText(items.get(position).getName());
                break;
            case 2:
                v = inflater.inflate(R.layout.setting_item2, parent, false);
                title = (TextView) v.findViewById(R.id.settingTitle2);
                title.setText(items.get(position).getName());
                break;
            case 3:
                v = inflater.inflate(R.layout.setting_item3, parent, false);
                title = (TextView) v.findViewById(R.id.settingTitle3);
                title.setText(items.get(position).getName());

                SwitchButton sb = (SwitchButton) v
                        .findViewById(R.id.settingSwitch);
                // The stored flag is applied before the listener is attached, so setting the
                // initial state does not write back to the database.
                if (settings.isHonest()) {
                    sb.setChecked(true);
                    sb.setThumbColorRes(themeColor);
                } else {
                    sb.setChecked(false);
                    sb.setThumbColorRes(R.color.lightGray);
                }

                // Each toggle updates both the thumb colour and the saved flag, keeping the switch
                // and the database in step.
                sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // findViewById on a view first checks the view's own id, so this resolves
                        // to the switch that fired the event.
                        SwitchButton switchButton = (SwitchButton) buttonView.findViewById(R.id.settingSwitch);
                        if (isChecked) {
                            switchButton.setThumbColorRes(themeColor);
                            settings.saveHonest(true);
                        } else {
                            switchButton.setThumbColorRes(R.color.lightGray);
                            settings.saveHonest(false);
                        }
                    }
                });
                break;
            case 4:
                v = inflater.inflate(R.layout.setting_item4, parent, false);
                title = (TextView) v.findViewById(R.id.settingTitle4);
                title.setText(items.get(position).getName());

                int hour = settings.getStartHour();

                button = (Button) v.findViewById(R.id.settingButton);
                button.setBackgroundResource(themeColor);

                // Hours 1 to 11 get their own label, and 0 or -1 both show "AM12:00"; any other
                // stored hour leaves the button text from the layout.
                switch (hour) {
                    case 1:
                        button.setText("AM1:00");
                        break;
                    case 2:
                        button.setText("AM2:00");
                        break;
                    case 3:
                        button.setText("AM3:00");
                        break;
                    case 4:
                        button.setText("AM4:00");
                        break;
                    case 5:
                        button.setText("AM5:00");
                        break;
                    case 6:
                        button.setText("AM6:00");
                        break;
                    case 7:
                        button.setText("AM7:00");
                        break;
                    case 8:
                        button.setText("AM8:00");
                        break;
                    case 9:
                        button.setText("AM9:00");
                        break;
                    case 10:
                        button.setText("AM10:00");
                        break;
                    case 11:
                        button.setText("AM11:00");
                        break;
                    case -1:
                    case 0:
                        button.setText("AM12:00");
                        break;
                }

                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Button button = (Button) v
                                .findViewById(R.id.settingButton);
                        // Each click advances one hour and wraps around: a stored 10 shows
                        // "AM11:00" and saves "11", a stored 11 shows "AM12:00" and saves "0", and
                        // the next click saves "1". The save takes the hour as a string, and an
                        // hour outside -1 to 11 makes the click do nothing.
                        switch (settings.getStartHour()) {
                            case 1:
                                button.setText("AM2:00");
                                settings.saveStartHour("2");
                                break;
                            case 2:
                                button.setText("AM3:00");
                                settings.saveStartHour("3");
                                break;
                            case 3:
                                button.setText("AM4:00");
                                settings.saveStartHour("4");
                                break;
                            case 4:
                                button.setText("AM5:00");
                                settings.saveStartHour("5");
                                break;
                            case 5:
                                button.setText("AM6:00");
                                settings.saveStartHour("6");
                                break;
                            case 6:
                                button.setText("AM7:00");
                                settings.saveStartHour("7");
                                break;
                            case 7:
                                button.setText("AM8:00");
                                settings.saveStartHour("8");
                                break;
                            case 8:
                                button.setText("AM9:00");
                                settings.saveStartHour("9");
                                break;
                            case 9:
                                button.setText("AM10:00");
                                settings.saveStartHour("10");
                                break;
                            case 10:
                                button.setText("AM11:00");
                                settings.saveStartHour("11");
                                break;
                            case 11:
                                button.setText("AM12:00");
                                settings.saveStartHour("0");
                                break;
                            case -1:
                            case 0:
                                button.setText("AM1:00");
                                settings.saveStartHour("1");
                                break;
                        }
                    }

                });
                break;
            case 5:
                v = inflater.inflate(R.layout.setting_item5, parent, false);
                title = (TextView) v.findViewById(R.id.settingTitle5);
                title.setText(items.get(position).getName());

                // If the package lookup fails, the row shows an empty version string.
                String versionName = "";
                try {
                    PackageInfo pInfo = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0);
                    versionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                appVersionTxt = (TextView) v.findViewById(R.id.appVersionTxt);
                appVersionTxt.setText(versionName);
                break;
            case 6:
                v = inflater.inflate(R.layout.setting_item6, parent, false);
                title = (TextView) v.findViewById(R.id.settingTitle2);
                title.setText(items.get(position).getName());
                descView = (TextView) v.findViewById(R.id.des);
                // An empty upload time returns the row early, leaving the description text from
                // the layout; otherwise the stored time replaces it.
                String time = settings.getUpload();
                Log.v("SettingItemListAdapter", "uploadTime[" + time + "]");
                if(!time.equals("")) {
                    descView.setText(time);
                }
                else {
                    return v;
                }
                break;
            case 7:
                v = inflater.inflate(R.layout.setting_item7, parent, false);
                title = (TextView) v.findViewById(R.id.settingTitle2);
                title.setText(items.get(position).getName());
                break;
        }

        // A type outside 1 to 7 matches no case, so the convertView passed in is returned as is.
        return v;
    }
}
