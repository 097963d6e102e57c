/*
 * Binds each row of a draggable habit list. A row shows seven day buttons with memo markers, a
 * bonus-count button, period statistics and a combined bar-and-goal-line chart. Each item is a
 * Pair whose Long is the stable row id and whose Habit supplies names, counts, check records and
 * the goal. Taps on the last two day buttons write to HabitDatabase, update the captured check map
 * and ask MainActivity to re-highlight and refresh its widget, while a long press opens the
 * habit's memo. Chart building relies on shared state: each bind has DateUtil fill its period
 * dates, stores the labels in weekLabels, then builds the bars and the goal line from them.
 */
package co.brivitia.minihabits;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import co.brivitia.minihabits.db.HabitDatabase;
import co.brivitia.minihabits.draglistview.DragListAdapter;
import co.brivitia.minihabits.lib.ChartValueFormatter;
import co.brivitia.minihabits.lib.DateUtil;

public class HabitListAdapter extends DragListAdapter<Pair<Long, Habit>, HabitListAdapter.HabitViewHolder> {
    private String logTag = HabitListAdapter.class.getSimpleName();
    private int itemLayoutId;
    /**
     * Handed to every HabitViewHolder's super constructor when the holder is created, together
     * with dragEnabled.
     */
    private int dragMode;
    private boolean dragEnabled;

    /**
     * Supplies the isHonest flag and the theme on every bind, and receives every check and count
     * write made by the day-button taps.
     */
    private HabitDatabase recordStore;
    private Resources resources;
    private MainActivity mainActivity;

    /**
     * Set only in the constructor, so every row bound by this adapter uses the same value.
     */
    private boolean showOption = false; //그래프 표시 여부
    /**
     * The bind switch handles 1 to 4; any other value leaves the period label and period dates
     * untouched.
     */
    private int periodType = 1; //차트 그래프 기간 설정 (주,월,분기,전체)

    /**
     * Overwritten on every bind; buildBarData and buildGoalLine read this field rather than a
     * parameter, so it must be set before they run.
     */
    private ArrayList<String> weekLabels;

    /**
     * Only 5 and 6 can enable the bonus button, but any value is also used as an index into
     * isoDates, so it must fall inside that list.
     */
    private int bonusDayIndex = 6;

    /**
     * The delegated constructor does no binding, so assigning bonusDayIndex afterwards replaces
     * the default 6 before any row is drawn.
     */
    public HabitListAdapter(ArrayList<Pair<Long, Habit>> list, int resId, int dragMode, boolean dragEnabled, HabitDatabase recordStore, int bonusDayIndex, Resources resources, MainActivity mainActivity) {
        this(list, resId, dragMode, dragEnabled, recordStore, resources, mainActivity);
        this.bonusDayIndex = bonusDayIndex;
    }

    /**
     * mainActivity may be null: showOption and periodType then keep their defaults (false and 1),
     * and tap handlers skip the activity callbacks.
     */
    public HabitListAdapter(ArrayList<Pair<Long, Habit>> list, int resId, int dragMode, boolean dragEnabled, HabitDatabase recordStore, Resources resources, MainActivity mainActivity) {
        itemLayoutId = resId;
        this.dragMode = dragMode;
        this.dragEnabled = dragEnabled;
        this.recordStore = recordStore;
        this.resources = resources;
        this.mainActivity = mainActivity;
        if(mainActivity != null) {
            showOption = mainActivity.getShowBonusGraph();
            periodType = mainActivity.getGraphPeriod();
        }

        // Stable ids need a unique first value in every Pair, because getItemId returns it
        // directly.
        setHasStableIds(true);
        setItemList(list);
    }


    @Override
    public long getItemId(int position) {
        return mItemList.get(position).first;
    }

    @Override
    public HabitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);
        return new HabitViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HabitViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Every value below comes from the same Habit at this position and is captured by the
        // click handlers for this bind.
        final String habitId = mItemList.get(position).second.getHabitId();
        final int order = mItemList.get(position).second.getOrder();
        final String habitName = mItemList.get(position).second.getHabitName();
        final String goal = mItemList.get(position).second.getGoal();
        final int habitColor = mItemList.get(position).second.getColor();
        final String startDate = mItemList.get(position).second.getCreated();  //기록시작날짜,
        final String repeatDays = mItemList.get(position).second.getDay();//반복 요일 목록
        final String goalCount = mItemList.get(position).second.getGoalCount();//체크 시 기록할 목표 횟수, 그래프 목표선
        final long maxCount = mItemList.get(position).second.getMaxCount();//goalCount 최고치
        final long minCount = mItemList.get(position).second.getMinCount();//goalCount 최저치
        final long totalCount = mItemList.get(position).second.getTotalCount();//goalCount 합치
        final long avgCount = mItemList.get(position).second.getAvgCount();//goalCount 평균치
        // The day count is shown as the D+ value and, for the "All" period, sets how many dates
        // DateUtil fills.
        final long daynums = DateUtil.daysBetween(startDate);

        holder.periodHabitStart.setText("Habit D+" + daynums);
        holder.periodMax.setText("| MAX : " + maxCount);
        holder.periodMin.setText("| Min : " + minCount);
        holder.periodSum.setText("| Sum : " + totalCount);
        holder.periodAvg.setText("| Avg : " + avgCount);

        // Check records keyed by ISO date string; the tap handlers read and change this same map
        // object.
        final HashMap<String, HabitCheck> checks = mItemList.get(position).second.getChecks().getChecks();
        // Per-date counts keyed like the checks; only buildBarData reads them.
        final HashMap<String, Integer> graphvalue = mItemList.get(position).second.getChecks().getCounts();
        // isoDates and weekDays are read with the same index, so weekDays must have at least as
        // many entries as isoDates.
        final ArrayList<String> isoDates = DateUtil.getIsoDates();
        final ArrayList<String> weekDays = DateUtil.getWeekdayNumbers();

        // Read once per bind; it decides whether the bonus button (mode 5) and the day-6 button
        // can be tapped.
        final boolean honest = this.recordStore.isHonest();

        final HabitCheck bonusCheck;
        // With index 6 the button is live whenever isoDates[6] equals today. With index 5 it also
        // needs isHonest() to be false. Any other index leaves it inactive. For example, index 5
        // with honest true gives the inactive look and no clicks.
        if(bonusDayIndex == 6){
            if(DateUtil.compareDateStrings(isoDates.get(6), DateUtil.getTodayIso()) == 0) {
                holder.bsButton.setBackgroundResource(R.drawable.btn_bonus_reps);
                holder.bsButton.setTextColor(resources.getColor(R.color.bsActive));
                holder.bsButton.setClickable(true);
            } else {
                holder.bsButton.setBackgroundResource(R.drawable.btn_bonus_reps_unactive);
                holder.bsButton.setTextColor(resources.getColor(R.color.bsUnActive));
                holder.bsButton.setClickable(false);
            }

        }else if(bonusDayIndex == 5){
            if(DateUtil.compareDateStrings(isoDates.get(6), DateUtil.getTodayIso()) == 0) {
                if(!honest){
                    holder.bsButton.setBackgroundResource(R.drawable.btn_bonus_reps);
                    holder.bsButton.setTextColor(resources.getColor(R.color.bsActive));
                    holder.bsButton.setClickable(true);
                } else {
                    holder.bsButton.setBackgroundResource(R.drawable.btn_bonus_reps_unactive);
                    holder.bsButton.setTextColor(resources.getColor(R.color.bsUnActive));
                    holder.bsButton.setClickable(false);
                }
            } else {
                holder.bsButton.setBackgroundResource(R.drawable.btn_bonus_reps_unactive);
                holder.bsButton.setTextColor(resources.getColor(R.color.bsUnActive));
                holder.bsButton.setClickable(false);
            }
        } else {
            // Any bonusDayIndex other than 5 or 6 always draws the inactive button.
            holder.bsButton.setBackgroundResource(R.drawable.btn_bonus_reps_unactive);
            holder.bsButton.setTextColor(resources.getColor(R.color.bsUnActive));
            holder.bsButton.setClickable(false);
        }

        // Looks up the bonus day's record; a missing record shows "0", otherwise that record's
        // exnum.
        bonusCheck = checks.get(isoDates.get(bonusDayIndex));

        if(bonusCheck != null) {
            holder.bsButton.setText(bonusCheck.exnum + "");
        } else {
            holder.bsButton.setText("0");
        }

        // 지난 6일(index = 5),오늘(index = 6)
        holder.habitDay6.setOnClickListener(new View.OnClickListener() {
            // Day 6 handler. Each tap moves isoDates[5] through a cycle: no record gives a record
            // saved as checked with goalCount; checked becomes unchecked; unchecked becomes
            // checked. Each branch writes the database and updates the captured map, so the next
            // tap in this bind sees the new state.
            @Override
            public void onClick(View v) {
                String dateString = isoDates.get(5);
                HabitCheck check = checks.get(dateString);
                //db에 이날에 대한 기록이 없는경우
                if (check == null) {
                    // The check flag and the count are two separate writes; both run before the
                    // map is updated.
                    recordStore.saveCheck(habitId, dateString, true);
                    recordStore.saveExerciseNum(habitId, dateString, goalCount);

                    HabitCheck newCheck = new HabitCheck();

                    // goalCount must be an integer string here. Integer.valueOf throws
                    // NumberFormatException on a value like "2.5" or an empty string, even though
                    // buildGoalLine would accept "2.5".
                    newCheck.exnum = Integer.valueOf(goalCount);

                    checks.put(dateString, newCheck);
                    v.setBackgroundResource(R.drawable.btn_check_on);

                }else if(check.checked){
                    // Unchecking writes false first, then touches the count only in the case
                    // tested below.
                    recordStore.saveCheck(habitId, dateString, false);
                    check.checked = false;

                    // The count is cleared only when it still equals the goal. A different count,
                    // for example 5 with a goal of 3, is kept while the day is unchecked.
                    if(check.exnum == Integer.valueOf(goalCount)) {
                        recordStore.saveExerciseNum(habitId, dateString, "0");
                        check.exnum = 0;
                    }

                    v.setBackgroundResource(R.drawable.btn_check);

                }else {
                    recordStore.saveCheck(habitId, dateString, true);
                    // Re-checking restores the goal count only when the count is 0, so a kept
                    // count such as 5 stays as it is.
                    if(check.exnum == 0) {
                        recordStore.saveExerciseNum(habitId, dateString, goalCount); //goalCount 수정.
                        check.exnum = Integer.valueOf(goalCount); //goalCount 수정.
                    }
                    check.checked = true;
                    v.setBackgroundResource(R.drawable.btn_check_on);
                }

                // Without an activity, only the database and this button's background change.
                if(mainActivity != null) {
                    mainActivity.highlightWeekDay(R.id.mainDay6, order);
                    mainActivity.sendWidgetRefresh();
                }
            }
        });

        // Day 7 handler: the same three-state cycle as day 6, applied to isoDates[6] and
        // highlighting mainDay7.
        holder.habitDay7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dateString = isoDates.get(6);
                HabitCheck check = checks.get(dateString);

                if(check == null){
                    recordStore.saveCheck(habitId, dateString, true);
                    recordStore.saveExerciseNum(habitId, dateString, goalCount);

                    HabitCheck newCheck = new HabitCheck();
                    newCheck.exnum = Integer.valueOf(goalCount);
                    checks.put(dateString, newCheck);
                    v.setBackgroundResource(R.drawable.btn_check_on);

                }else if(check.checked){
                    recordStore.saveCheck(habitId, dateString, false);
                    check.checked = false;

                    if(check.exnum == Integer.valueOf(goalCount)) {
                        recordStore.saveExerciseNum(habitId, dateString, "0");
                        check.exnum = 0;
                    }

                    v.setBackgroundResource(R.drawable.btn_check);

                } else {
                    recordStore.saveCheck(habitId, dateString, true);
                    if(check.exnum == 0) {
                        recordStore.saveExerciseNum(habitId, dateString, goalCount); //goalCount 수정.
                        check.exnum = Integer.valueOf(goalCount);  //goalCount 수정.
                    }
                    check.checked = true;
                    v.setBackgroundResource(R.drawable.btn_check_on);
                }

                if(mainActivity != null) {
                    mainActivity.highlightWeekDay(R.id.mainDay7, order);
                    mainActivity.sendWidgetRefresh();
                }
            }
        });

        // Attaching a click listener makes an Android view clickable, and recycled rows may still
        // be clickable from an earlier bind. This reset must therefore come after the listeners;
        // the loop below re-enables only day 6 or day 7 where allowed.
        holder.habitDay1.setClickable(false);
        holder.habitDay2.setClickable(false);
        holder.habitDay3.setClickable(false);
        holder.habitDay4.setClickable(false);
        holder.habitDay5.setClickable(false);
        holder.habitDay6.setClickable(false);
        holder.habitDay7.setClickable(false);


        // Recycled holders may still show memo markers from another habit; the loop sets a marker
        // only on flagged days.
        holder.habitMemoDay1.setBackground(null);
        holder.habitMemoDay2.setBackground(null);
        holder.habitMemoDay3.setBackground(null);
        holder.habitMemoDay4.setBackground(null);
        holder.habitMemoDay5.setBackground(null);
        holder.habitMemoDay6.setBackground(null);
        holder.habitMemoDay7.setBackground(null);


        // A theme outside 0 to 18 leaves memoId at 0, and setBackgroundResource(0) removes the
        // background, so flagged days then show no marker.
        int memoId = 0;
        switch (recordStore.getTheme()) {
            case 0:
                memoId = R.drawable.blt_memo_navy;
                break;
            case 1:
                memoId = R.drawable.blt_memo_red;
                break;
            case 2:
                memoId = R.drawable.blt_memo_yellow;
                break;
            case 3:
                memoId = R.drawable.blt_memo_green;
                break;
            case 4:
                memoId = R.drawable.blt_memo_blue;
                break;
            case 5:
                memoId = R.drawable.blt_memo_pink;
                break;
            case 6:
                memoId = R.drawable.blt_memo_orange;
                break;
            case 7:
                memoId = R.drawable.blt_memo_olive;
                break;
            case 8:
                memoId = R.drawable.blt_memo_freshgreen;
                break;
            case 9:
                memoId = R.drawable.blt_memo_sky;
                break;
            case 10:
                memoId = R.drawable.blt_memo_smart;
                break;
            case 11:
                memoId = R.drawable.blt_memo_lure;
                break;
            case 12:
                memoId = R.drawable.blt_memo_choco;
                break;
            case 13:
                memoId = R.drawable.blt_memo_gloom;
                break;
            case 14:
                memoId = R.drawable.blt_memo_classic;
                break;
            case 15:
                memoId = R.drawable.blt_memo_spring;
                break;
            case 16:
                memoId = R.drawable.blt_memo_summer;
                break;
            case 17:
                memoId = R.drawable.blt_memo_fall;
                break;
            case 18:
                memoId = R.drawable.blt_memo_winter;
                break;
        }

        //최근 7일의 체크 버튼, 메모 표시
        for(int i = 0; i < isoDates.size(); i++) {
            // Branches exist only for indexes 0 to 6; any later index is ignored, and with fewer
            // dates the remaining buttons keep their earlier backgrounds.
            String dateString = isoDates.get(i);
            String day = weekDays.get(i);
            HabitCheck check = checks.get(dateString);
            // With no record, a day is drawn "none" when it fails the start-date test or is not a
            // repeat day, and "fail" when it is a repeat day. Only days 6 and 7 can be drawn as an
            // open, tappable box instead.
            if (check == null) {
                // 이날에 대한 목표확인 or 기록은 없는경우
                if (i == 0) {
                    //생성일 이전이면  무조건 회색처리 UNFILL-LGRAY
                    if (DateUtil.compareDateStrings(startDate, dateString) < 0)
                        holder.habitDay1.setBackgroundResource(R.drawable.btn_check_none);
                    else if (repeatDays.contains(day))
                        holder.habitDay1.setBackgroundResource(R.drawable.btn_check_fail);
                    else
                        holder.habitDay1.setBackgroundResource(R.drawable.btn_check_none);
                } else if (i == 1) {
                    // This is the same start-date test as day 1 with the branches swapped: >= 0
                    // here is the else of < 0 there.
                    if (DateUtil.compareDateStrings(startDate, dateString) >= 0) {
                        // repeatDays holds the repeat weekdays, and the weekday number is tested
                        // with contains.
                        if (repeatDays.contains(day))
                            holder.habitDay2.setBackgroundResource(R.drawable.btn_check_fail);
                        else
                            holder.habitDay2.setBackgroundResource(R.drawable.btn_check_none);
                    } else
                        holder.habitDay2.setBackgroundResource(R.drawable.btn_check_none);
                } else if (i == 2) {
                    if (DateUtil.compareDateStrings(startDate, dateString) >= 0) {
                        if (repeatDays.contains(day))
                            holder.habitDay3.setBackgroundResource(R.drawable.btn_check_fail);
                        else
                            holder.habitDay3.setBackgroundResource(R.drawable.btn_check_none);
                    } else
                        holder.habitDay3.setBackgroundResource(R.drawable.btn_check_none);
                } else if (i == 3) {
                    if (DateUtil.compareDateStrings(startDate, dateString) >= 0) {
                        if (repeatDays.contains(day))
                            holder.habitDay4.setBackgroundResource(R.drawable.btn_check_fail);
                        else
                            holder.habitDay4.setBackgroundResource(R.drawable.btn_check_none);
                    } else
                        holder.habitDay4.setBackgroundResource(R.drawable.btn_check_none);
                } else if (i == 4) {
                    if (DateUtil.compareDateStrings(startDate, dateString) >= 0) {
                        if (repeatDays.contains(day))
                            holder.habitDay5.setBackgroundResource(R.drawable.btn_check_fail);
                        else
                            holder.habitDay5.setBackgroundResource(R.drawable.btn_check_none);
                    } else
                        holder.habitDay5.setBackgroundResource(R.drawable.btn_check_none);

                } else if (i == 5) {
                    // 지난 6일  (index = 5) , 오늘(index = 6)
                    if (DateUtil.compareDateStrings(startDate, dateString) >= 0) {
                        // Day 6 without a record becomes open and tappable only when the yesterday
                        // test passes and isHonest() is false. Otherwise it shows fail or none and
                        // stays unclickable after the reset.
                        if (DateUtil.compareDateStrings(DateUtil.getYesterdayIso(), dateString) >= 0 ) {
                            if(!honest) {
                                holder.habitDay6.setBackgroundResource(R.drawable.btn_check);
                                holder.habitDay6.setClickable(true);
                            } else {
                                //해당일정  반복유무 판별
                                if (repeatDays.contains(day))
                                    holder.habitDay6.setBackgroundResource(R.drawable.btn_check_fail);
                                else
                                    holder.habitDay6.setBackgroundResource(R.drawable.btn_check_none);

                            }
                        }else{
                            //해당일정  반복유무 판별
                            if (repeatDays.contains(day))
                                holder.habitDay6.setBackgroundResource(R.drawable.btn_check_fail);
                            else
                                holder.habitDay6.setBackgroundResource(R.drawable.btn_check_none);
                        }
                    }else
                        holder.habitDay6.setBackgroundResource(R.drawable.btn_check_none);

                } else if (i == 6) {
                    // 지난 6일  (index = 5) , 오늘(index = 6)
                    if (DateUtil.compareDateStrings(startDate, dateString) >= 0) {
                        // Without a record, day 7 opens whenever the today test passes, whatever
                        // isHonest() returns, unlike day 6.
                        if(DateUtil.compareDateStrings(DateUtil.getTodayIso(), dateString) >= 0){
                            holder.habitDay7.setBackgroundResource(R.drawable.btn_check);
                            holder.habitDay7.setClickable(true);
                        }else {
                            //해당일정 반복 유무 판별
                            if (repeatDays.contains(day))
                                holder.habitDay7.setBackgroundResource(R.drawable.btn_check_fail);
                            else
                                holder.habitDay7.setBackgroundResource(R.drawable.btn_check_none);
                        }
                    }else
                        holder.habitDay7.setBackgroundResource(R.drawable.btn_check_none);

                }
            } else {//data exists
                // With a record, a checked day shows "on". An unchecked day shows fail or none by
                // repeat day only; days 1 to 5 skip the start-date test here.
                if (i == 0) {
                    //기록이 있음
                    if (check.checked)//해당일정은 완료
                        holder.habitDay1.setBackgroundResource(R.drawable.btn_check_on);
                    else{
                        if (repeatDays.contains(day))
                            holder.habitDay1.setBackgroundResource(R.drawable.btn_check_fail);
                        else
                            holder.habitDay1.setBackgroundResource(R.drawable.btn_check_none);
                    }
                    // The memo marker depends only on flagged, so an unchecked day can still carry
                    // one.
                    if (check.flagged)
                        holder.habitMemoDay1.setBackgroundResource(memoId);

                } else if (i == 1) {
                    if (check.checked) {//해당일정은 완료
                        holder.habitDay2.setBackgroundResource(R.drawable.btn_check_on);
                    } else {
                        if (repeatDays.contains(day))
                            holder.habitDay2.setBackgroundResource(R.drawable.btn_check_fail);
                        else
                            holder.habitDay2.setBackgroundResource(R.drawable.btn_check_none);
                    }
                    if (check.flagged)
                        holder.habitMemoDay2.setBackgroundResource(memoId);

                } else if (i == 2) {
                    if (check.checked) {//해당일정은 완료
                        holder.habitDay3.setBackgroundResource(R.drawable.btn_check_on);
                    } else {
                        if (repeatDays.contains(day))
                            holder.habitDay3.setBackgroundResource(R.drawable.btn_check_fail);
                        else
                            holder.habitDay3.setBackgroundResource(R.drawable.btn_check_none);
                    }
                    if (check.flagged)
                        holder.habitMemoDay3.setBackgroundResource(memoId);

                } else if (i == 3) {
                    if (check.checked) {//해당일정은 완료
                        holder.habitDay4.setBackgroundResource(R.drawable.btn_check_on);
                    } else {
                        if (repeatDays.contains(day))
                            holder.habitDay4.setBackgroundResource(R.drawable.btn_check_fail);
                        else
                            holder.habitDay4.setBackgroundResource(R.drawable.btn_check_none);
                    }
                    if (check.flagged)
                        holder.habitMemoDay4.setBackgroundResource(memoId);

                } else if (i == 4) {
                    if (check.checked) {//해당일정은 완료
                        holder.habitDay5.setBackgroundResource(R.drawable.btn_check_on);
                    } else {
                        if (repeatDays.contains(day))
                            holder.habitDay5.setBackgroundResource(R.drawable.btn_check_fail);
                        else
                            holder.habitDay5.setBackgroundResource(R.drawable.btn_check_none);
                    }
                    if (check.flagged)
                        holder.habitMemoDay5.setBackgroundResource(memoId);

                } else if (i == 5) {
                    // A checked day 6 is clickable in every mode, so it can be unchecked even when
                    // isHonest() is true.
                    if (check.checked) {
                        holder.habitDay6.setBackgroundResource(R.drawable.btn_check_on);
                        holder.habitDay6.setClickable(true);

                    } else {
                        // An unchecked record follows the same yesterday and honest rules as a
                        // missing record.
                        if (DateUtil.compareDateStrings(DateUtil.getYesterdayIso(), dateString) >= 0) {
                            if (!honest) {
                                holder.habitDay6.setBackgroundResource(R.drawable.btn_check);
                                holder.habitDay6.setClickable(true);
                            } else {
                                if (repeatDays.contains(day))
                                    holder.habitDay6.setBackgroundResource(R.drawable.btn_check_fail);
                                else
                                    holder.habitDay6.setBackgroundResource(R.drawable.btn_check_none);
                            }
                        } else {
                            if (repeatDays.contains(day))
                                holder.habitDay6.setBackgroundResource(R.drawable.btn_check_fail);
                            else
                                holder.habitDay6.setBackgroundResource(R.drawable.btn_check_none);
                        }
                    }

                    if (check.flagged)
                        holder.habitMemoDay6.setBackgroundResource(memoId);

                } else if (i == 6) {
                    // A checked day 7 stays clickable as well, so it can be unchecked.
                    if (check.checked) {
                        holder.habitDay7.setBackgroundResource(R.drawable.btn_check_on);
                        holder.habitDay7.setClickable(true);

                    } else {

                        //오늘 미완료 인상태
                        if (DateUtil.compareDateStrings(DateUtil.getTodayIso(), dateString) >= 0) {
                            holder.habitDay7.setBackgroundResource(R.drawable.btn_check);
                            holder.habitDay7.setClickable(true);
                        } else {
                            if (repeatDays.contains(day))
                                holder.habitDay7.setBackgroundResource(R.drawable.btn_check_fail);
                            else
                                holder.habitDay7.setBackgroundResource(R.drawable.btn_check_none);
                        }
                    }
                    if(check.flagged)
                        holder.habitMemoDay7.setBackgroundResource(memoId);

                }
            }
        }

        // A color outside 0–6 sets nothing, and the handle keeps the image of the recycled
        // view.
        switch (habitColor){
            case 0:
                holder.handleImage.setBackgroundResource(R.drawable.handlehabit);
                break;
            case 1:
                holder.handleImage.setBackgroundResource(R.drawable.handlehabit_1);
                break;
            case 2:
                holder.handleImage.setBackgroundResource(R.drawable.handlehabit_2);
                break;
            case 3:
                holder.handleImage.setBackgroundResource(R.drawable.handlehabit_3);
                break;
            case 4:
                holder.handleImage.setBackgroundResource(R.drawable.handlehabit_4);
                break;
            case 5:
                holder.handleImage.setBackgroundResource(R.drawable.handlehabit_5);
                break;
            case 6:
                holder.handleImage.setBackgroundResource(R.drawable.handlehabit_6);
                break;
        }

        holder.habitName.setText(habitName);
        holder.habitGoal.setText(goal);

        // The Habit is stored as a tag so onLongClick can read it back from habitInfo; bsButton
        // carries the same Habit.
        holder.habitInfo.setTag(mItemList.get(position).second);
        holder.bsButton.setTag(mItemList.get(position).second);

        // periodType picks the label text and how many dates DateUtil fills. A value outside 1 to
        // 4 does neither, so graphPeriod keeps its recycled text and the chart uses the period
        // DateUtil last filled.
        switch (periodType){
            case 1: //주간
                // A Korean locale gets the dotted date format; every other language gets the short
                // format.
                if(this.resources.getConfiguration().locale.getLanguage().equals("ko")) {
                    holder.graphPeriod.setText("1 Week " + DateUtil.getPeriodStartDotted() + " - " + DateUtil.getCurrentDateDotted());
                } else {
                    holder.graphPeriod.setText("1 Week " + DateUtil.getPeriodStartShort() + " - " + DateUtil.getCurrentDateShort());
                }
                // This fills DateUtil's shared period dates, which getPeriodShortDates and
                // buildBarData's getPeriodDates then read, so it must run before those calls.
                DateUtil.fillPeriodDates(1, 0);
                break;
            case 2: //월간
                if(this.resources.getConfiguration().locale.getLanguage().equals("ko")) {
                    holder.graphPeriod.setText("1 Month " + DateUtil.getPeriodStartDotted() + " - " + DateUtil.getCurrentDateDotted());
                } else {
                    holder.graphPeriod.setText("1 Month " + DateUtil.getPeriodStartShort() + " - " + DateUtil.getCurrentDateShort());
                }
                DateUtil.fillPeriodDates(2, 0);
                break;
            case 3: //분기
                if(this.resources.getConfiguration().locale.getLanguage().equals("ko")) {
                    holder.graphPeriod.setText("3 Months " + DateUtil.getPeriodStartDotted() + " - " + DateUtil.getCurrentDateDotted());
                } else {
                    holder.graphPeriod.setText("3 Months " + DateUtil.getPeriodStartShort() + " - " + DateUtil.getCurrentDateShort());
                }
                DateUtil.fillPeriodDates(3, 0);
                break;
            case 4: //전체
                if(this.resources.getConfiguration().locale.getLanguage().equals("ko")) {
                    holder.graphPeriod.setText("All " + DateUtil.toDottedFormat(startDate) + " - " + DateUtil.getCurrentDateDotted());
                } else {
                    holder.graphPeriod.setText("All " + DateUtil.toShortFormat(startDate) + " - " + DateUtil.getCurrentDateShort());
                }
                // "All" passes daynums - 1; for example, 10 days since startDate gives 9. The int
                // cast truncates a long outside int range.
                DateUtil.fillPeriodDates(4, (int) daynums - 1);
                break;
        }

        // The label count fixes the number of bars and goal points: each builder makes one point
        // per label.
        weekLabels = DateUtil.getPeriodShortDates();


        // graph actual drawing code
        holder.chart.getDescription().setEnabled(false);

        // The chart is display only: bar shadows, double-tap zoom, dragging and tap highlighting
        // are all turned off.
        holder.chart.setDrawBarShadow(false);
        holder.chart.setNoDataText("You need to provide data for the chart.");
        holder.chart.setDoubleTapToZoomEnabled(false);
        holder.chart.setDragEnabled(false);
        holder.chart.setHighlightPerTapEnabled(false);
        holder.chart.setGridBackgroundColor(Color.rgb(234,234,234));

        Legend l = holder.chart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        // Only the left axis is drawn, and both data sets depend on it.
        holder.chart.getAxisRight().setEnabled(false);

        AxisBase leftAxis = holder.chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // Starting at 0 puts zero-count bars on the baseline instead of letting the axis fit the
        // data range.
        leftAxis.setAxisMinimum(0f);

        XAxis xAxis = holder.chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps x labels on whole units, and the formatter maps each unit back to a
        // label.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);

        CombinedData data = new CombinedData();
        Log.v(logTag, "data_size!!==>" + checks.size() + "/ " + weekLabels.size());

        // Bars go in first and the goal line second, into one CombinedData, so both share the left
        // axis and the x positions.
        data.setData(buildBarData(graphvalue));

        data.setData(buildGoalLine(goalCount));

        final ArrayList<String> labels = weekLabels; // this bind's own labels, read when the chart draws
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Bars and goal points sit at i + 0.5, so the int cast maps each one back to its
                // own label. For example, 2.5 gives label 2. The modulo wraps values past the end:
                // with 7 labels, 7.0 gives label 0. labels must not be empty, or the modulo
                // throws ArithmeticException.
                int val = (int)value % labels.size();
                return labels.get(val);
            }

        });

        // With 7 labels the last bar is at 6.5, so the axis ends at 6.75; a bar of width 0.45
        // spans 6.275 to 6.725 and fits.
        xAxis.setAxisMaximum(data.getXMax() + 0.25f);

        // The animation is set, the new data assigned, and a redraw requested, so a recycled chart
        // shows this habit's data.
        holder.chart.animateXY(500, 500);
        holder.chart.getXAxis().setGridColor(Color.rgb(213, 213, 213));
        holder.chart.setData(data);
        holder.chart.invalidate();

        Log.v(logTag, "shownshown=>" + holder.graphArea.isShown());
        // Every row uses the same showOption, read when the adapter was built.
        holder.setGraphVisible(showOption);

    }

    /**
     * idx must be a valid position in the item list; the id is the Habit's own string, not the
     * Long row id.
     */
    public String getHabitId(int idx) {
        return mItemList.get(idx).second.getHabitId();
    }


    /**
     * Builds one bar per label, taking each day's count from graphs by the date at the same index
     * in DateUtil's period dates.
     */
    private BarData buildBarData(HashMap<String, Integer> graphs) {

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        ArrayList<String> weekDates = DateUtil.getPeriodDates();

        Log.v(logTag, "weekDate_size====>" + weekDates.size());

        int graphCount = 0;

        // The loop runs over weekLabels but indexes weekDates, so weekDates needs at least as many
        // entries or get throws IndexOutOfBoundsException.
        for (int i = 0; i < weekLabels.size(); i++) {
            String dateString = weekDates.get(i);
            // A date missing from graphs gets a bar of 0, so every label has a bar.
            if(graphs.get(dateString) != null) {
                graphCount = graphs.get(dateString);
            }else {
                graphCount = 0;
            }

            // Adding 0.5 centres each bar in its unit slot; for example, i = 0 gives x = 0.5 and,
            // at width 0.45, a bar from 0.275 to 0.725.
            barEntries.add(new BarEntry(0.5f + (float) i, graphCount));
        }

        BarDataSet barDataSet = new BarDataSet(barEntries, resources.getString(R.string.bs_name));
        barDataSet.setColor(Color.rgb(232,147,55));
        barDataSet.setValueTextColor(Color.rgb(232,147,55));
        barDataSet.setValueTextSize(10f);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setValueFormatter(new ChartValueFormatter());
        BarData ba = new BarData(barDataSet);
        // Bar width is in x units, so 0.45 leaves a gap of 0.55 between neighbouring bars.
        ba.setBarWidth(0.45f);
        return ba;
    }

    /**
     * Builds a flat goal line: one point per label at the same x as its bar, all at the goal
     * value.
     */
    private LineData buildGoalLine(String goal) {
        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();
        float gCount = 0;

        // Float.valueOf throws NumberFormatException for a non-numeric goal and
        // NullPointerException for null; "2.5" parses to 2.5.
        gCount = Float.valueOf(goal);

        // The same i + 0.5 positions as the bars put each goal point directly above its bar.
        for (int index = 0; index < weekLabels.size(); index++)
            entries.add(new Entry(index + 0.5f, gCount));

        // The legend shows the raw goal string in brackets; for example, goal "3" is labelled with
        // the bs_goal text followed by " (3)".
        LineDataSet set = new LineDataSet(entries, resources.getString(R.string.bs_goal) +" ("+ goal +")" );
        set.setColor(Color.rgb(193, 41, 132));
        set.setLineWidth(1.5f);
        set.setCircleColor(Color.rgb(193, 41, 132));
        set.setCircleRadius(1f);
        set.setFillColor(Color.rgb(193, 41, 132));
        // Cubic smoothing over constant values still draws a straight line; point values are
        // hidden by setDrawValues(false).
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(193, 41, 132));
        set.setValueFormatter(new ChartValueFormatter());
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);

        return d;
    }


    /**
     * A non-static inner class, so it reads the adapter's dragMode, dragEnabled, logTag and
     * mainActivity. Views are looked up once per holder and reused on every bind.
     */
    public class HabitViewHolder extends DragListAdapter.DragViewHolder {
        public TextView habitName;
        public TextView habitGoal;
        public ImageView handleImage;

        public ImageView habitMemoDay1;
        public ImageView habitMemoDay2;
        public ImageView habitMemoDay3;
        public ImageView habitMemoDay4;
        public ImageView habitMemoDay5;
        public ImageView habitMemoDay6;
        public ImageView habitMemoDay7;

        public Button habitDay1;
        public Button habitDay2;
        public Button habitDay3;
        public Button habitDay4;
        public Button habitDay5;
        public Button habitDay6;
        public Button habitDay7;
        public Button bsButton;

        public LinearLayout habitInfo;

        /* area for chart */
        public LinearLayout graphArea;
        public TextView graphPeriod;
        public CombinedChart chart;

        public TextView periodHabitStart;
        public TextView periodMax;
        public TextView periodMin;
        public TextView periodSum;
        public TextView periodAvg;

        public HabitViewHolder(View itemView) {
            // Drag settings are taken from the adapter at creation time and passed to
            // DragViewHolder.
            super(itemView, dragMode, dragEnabled);

            // Each id must exist in the itemLayoutId layout; otherwise findViewById returns null
            // and binding throws NullPointerException.
            handleImage = (ImageView) itemView.findViewById(R.id.handleImage);

            habitInfo = (LinearLayout) itemView.findViewById(R.id.habitInfo);

            habitName = (TextView) itemView.findViewById(R.id.habitName);
            bsButton = (Button) itemView.findViewById(R.id.bsBtn);

            habitGoal = (TextView) itemView.findViewById(R.id.habitGoal);

            habitDay1 = (Button) itemView.findViewById(R.id.habitDay1);
            habitDay2 = (Button) itemView.findViewById(R.id.habitDay2);
            habitDay3 = (Button) itemView.findViewById(R.id.habitDay3);
            habitDay4 = (Button) itemView.findViewById(R.id.habitDay4);
            habitDay5 = (Button) itemView.findViewById(R.id.habitDay5);
            habitDay6 = (Button) itemView.findViewById(R.id.habitDay6);
            habitDay7 = (Button) itemView.findViewById(R.id.habitDay7);

            habitMemoDay1 = (ImageView) itemView.findViewById(R.id.habitMemoDay1);
            habitMemoDay2 = (ImageView) itemView.findViewById(R.id.habitMemoDay2);
            habitMemoDay3 = (ImageView) itemView.findViewById(R.id.habitMemoDay3);
            habitMemoDay4 = (ImageView) itemView.findViewById(R.id.habitMemoDay4);
            habitMemoDay5 = (ImageView) itemView.findViewById(R.id.habitMemoDay5);
            habitMemoDay6 = (ImageView) itemView.findViewById(R.id.habitMemoDay6);
            habitMemoDay7 = (ImageView) itemView.findViewById(R.id.habitMemoDay7);

            graphArea = (LinearLayout) itemView.findViewById(R.id.graphArea);
            // 기간 정보 표시
            graphPeriod = (TextView) itemView.findViewById(R.id.graphPeriod);
            chart = (CombinedChart) itemView.findViewById(R.id.chart);

            periodHabitStart = (TextView) itemView.findViewById(R.id.periodHabitStart);
            periodMax = (TextView) itemView.findViewById(R.id.periodMax);
            periodMin = (TextView) itemView.findViewById(R.id.periodMin);
            periodSum = (TextView) itemView.findViewById(R.id.periodSum);
            periodAvg = (TextView) itemView.findViewById(R.id.periodAvg);
        }

        /**
         * GONE removes the graph area from layout entirely, so a hidden graph takes no row height.
         */
        public void setGraphVisible(boolean openGraph) {
            Log.v(logTag, "openGraph=>" + openGraph + "viewGraphState=>" + graphArea.getVisibility() + "/View.VISIBLE=>" + View.VISIBLE + "/View.GONE=>" + View.GONE + "/isShown" + graphArea.isShown());

            if(openGraph) {
                graphArea.setVisibility(View.VISIBLE);
            } else {
                graphArea.setVisibility(View.GONE);
            }
        }

        /**
         * Opens the memo for the Habit tagged on habitInfo during binding; it returns true even
         * without an activity, so the long press counts as handled.
         */
        @Override
        public boolean onLongClick(View v) {
            Habit habitInfo = (Habit) HabitViewHolder.this.habitInfo.getTag();
            if(mainActivity != null) {
                mainActivity.openMemo(habitInfo);
            }
            return true;
        }
    }
}
