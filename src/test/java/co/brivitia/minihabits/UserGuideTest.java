/*
 * Checks SimpleUserGuideActivity's pager: six pages, each with its title string and a
 * language-specific image, and a close button that finishes with RESULT_OK. page asks the adapter
 * to build a page directly, so no swiping is needed. image reads, through the drawable's shadow,
 * the resource id an ImageView's drawable was created from.
 */
package co.brivitia.minihabits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserGuideTest {

    private static View page(SimpleUserGuideActivity guide, int position) {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // instantiateItem returns Object, so the page is cast to View.
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    private static int image(View page) {
        return shadowOf(((ImageView) page.findViewById(R.id.guideImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sixPagesAndClose() {
        SimpleUserGuideActivity guide = Robolectric.buildActivity(SimpleUserGuideActivity.class).setup().get();
        PagerAdapter adapter = ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter();
        assertEquals(6, adapter.getCount());
        int[] titles = {R.string.ug_title0, R.string.ug_title1, R.string.ug_title2, R.string.ug_title3, R.string.ug_title4, R.string.ug_title5};
        int[] images = {R.drawable.ug_en_0, R.drawable.ug_en_1, R.drawable.ug_en_2, R.drawable.ug_en_3, R.drawable.ug_en_4, R.drawable.ug_en_5};
        for (int i = 0; i < 6; i++) {
            View page = page(guide, i);
            assertEquals(guide.getString(titles[i]), ((TextView) page.findViewById(R.id.guideDesc)).getText().toString());
            assertEquals(images[i], image(page));
        }
        // Page 3 is used here as one page that has a close button.
        page(guide, 3).findViewById(R.id.guideClose).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
    }

    @Test
    public void koreanImages() {
        // The "ko" qualifier is set before the activity is built, so its resources resolve to the
        // ug_ko images.
        RuntimeEnvironment.setQualifiers("ko");
        SimpleUserGuideActivity guide = Robolectric.buildActivity(SimpleUserGuideActivity.class).setup().get();
        assertEquals(R.drawable.ug_ko_0, image(page(guide, 0)));
        assertEquals(R.drawable.ug_ko_5, image(page(guide, 5)));
    }
}
