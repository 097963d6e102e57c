/*
 * Starts MainActivity, logs the header and each bound row as text, and saves a PNG of the laid-out
 * window. The class also supplies DAYS, text and backgroundName, which MainActivityTest imports
 * statically, so a change to these helpers affects both files.
 */
package co.brivitia.minihabits;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import co.brivitia.minihabits.draglistview.DragListView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts MainActivity (create, start, resume), prints the main screen and
 * writes target/screenshots/main.png. Not matched by Surefire's default includes, so only
 *   mvn -q test -Dtest=MainScreen
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreen {

    /**
     * Row day-button ids in column order; DAYS[6] (habitDay7) is today's button.
     */
    static final int[] DAYS = {R.id.habitDay1, R.id.habitDay2, R.id.habitDay3, R.id.habitDay4, R.id.habitDay5, R.id.habitDay6, R.id.habitDay7};

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so the list has bound its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder week = new StringBuilder("week:");
        for (int id : new int[]{R.id.mainDay1, R.id.mainDay2, R.id.mainDay3, R.id.mainDay4, R.id.mainDay5, R.id.mainDay6, R.id.mainDay7})
            week.append(' ').append(((TextView) activity.findViewById(id)).getText());
        System.out.println(week);
        RecyclerView list = ((DragListView) activity.findViewById(R.id.drag_list_view)).getRecyclerView();
        // Only attached children are printed, so rows off screen are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder line = new StringBuilder();
            line.append(text(row, R.id.habitName)).append(" | goal: ").append(text(row, R.id.habitGoal))
                    .append(" | count: ").append(text(row, R.id.bsBtn)).append(" | days:");
            for (int id : DAYS)
                line.append(' ').append(backgroundName(row.findViewById(id)));
            System.out.println(line);
        }

        View root = activity.getWindow().getDecorView();
        // The decor view must already have a laid-out size; createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/main.png");
        // The directory is created first, because FileOutputStream cannot create missing parent
        // directories.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    static CharSequence text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // row lacks that id.
        return ((TextView) row.findViewById(id)).getText();
    }

    /** The drawable resource a view's background was set from, e.g. btn_check_on. */
    static String backgroundName(View v) {
        // getCreatedFromResId gives -1 for a drawable not loaded from a resource, which maps to
        // "?".
        int res = shadowOf(v.getBackground()).getCreatedFromResId();
        return res == -1 ? "?" : v.getResources().getResourceEntryName(res);
    }
}
