/*
 * Shows the short user guide as swipeable pages from UserGuidePagerAdapter, with a dot indicator
 * bound to the pager.
 */
package co.brivitia.minihabits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import me.relex.circleindicator.CircleIndicator;

public class SimpleUserGuideActivity extends Activity {

    /**
     * Closes the guide with RESULT_OK and an empty intent.
     */
    protected void finishWithResult() {
        Intent intent = new Intent();
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sim_userguide);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

        UserGuidePagerAdapter userGuidePagerAdapter =
                new UserGuidePagerAdapter(this.getAssets(), this.getResources(), this);
        viewPager.setAdapter(userGuidePagerAdapter);
        // The indicator is bound after the adapter is set, because it reads its pages from the
        // pager.
        indicator.setViewPager(viewPager);
    }
}
