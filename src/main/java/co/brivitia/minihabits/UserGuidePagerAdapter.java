/*
 * Supplies the pages of a swipeable user guide with a fixed count of six. Each page is inflated
 * from one shared layout and filled with an image chosen by the device language (Korean or the
 * English set) plus a title and detail string picked by position. Each page also has a close label
 * in a bundled font that calls back into the owning activity to finish it. Pages are handed to the
 * pager as their own root views, which destroyItem removes and isViewFromObject matches by
 * identity.
 */
package co.brivitia.minihabits;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Random;

public class UserGuidePagerAdapter extends PagerAdapter {

    private Random rnd = new Random();
    private AssetManager assets;
    private Resources res;
    private LayoutInflater inflater;
    private SimpleUserGuideActivity activity;
    /**
     * Read once at construction, so a locale change while the adapter lives does not switch the
     * image set; any language other than "ko" gets the English images.
     */
    private String language = "";
    /**
     * Must match the positions 0 to 5 handled in instantiateItem; a higher position would get the
     * layout's default image and empty texts.
     */
    private int pageCount = 6;

    public UserGuidePagerAdapter(AssetManager assets, Resources res, SimpleUserGuideActivity activity) {
        this.assets = assets;
        this.res = res;
        this.activity = activity;

        language = res.getConfiguration().locale.getLanguage();

        inflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Get the size of this adapter
    @Override
    public int getCount() {
        return pageCount;
    }

    // Inflate the guide page for the given position and add it to the container
    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // Stays null when inflation fails, and the pager then receives null for that position.
        View view = null;

        try {
            view = inflater.inflate(R.layout.simple_userguide, null);

            TextView guideDesc  = null;
            TextView guideDetail = null;
            TextView guideClose = null;
            ImageView guideImage = null;

            guideDesc = (TextView) view.findViewById(R.id.guideDesc);
            guideDetail = (TextView) view.findViewById(R.id.guideDetail);
            guideImage = (ImageView) view.findViewById(R.id.guideImage);

            // Only the images differ by language here; the title and detail come from string
            // resources, which Android resolves for the current locale itself.
            if(language.equals("ko")) {
                switch (position) {
                    case 0:
                        guideImage.setImageResource(R.drawable.ug_ko_0);
                        break;
                    case 1:
                        guideImage.setImageResource(R.drawable.ug_ko_1);
                        break;
                    case 2:
                        guideImage.setImageResource(R.drawable.ug_ko_2);
                        break;
                    case 3:
                        guideImage.setImageResource(R.drawable.ug_ko_3);
                        break;
                    case 4:
                        guideImage.setImageResource(R.drawable.ug_ko_4);
                        break;
                    case 5:
                        guideImage.setImageResource(R.drawable.ug_ko_5);
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        guideImage.setImageResource(R.drawable.ug_en_0);
                        break;
                    case 1:
                        guideImage.setImageResource(R.drawable.ug_en_1);
                        break;
                    case 2:
                        guideImage.setImageResource(R.drawable.ug_en_2);
                        break;
                    case 3:
                        guideImage.setImageResource(R.drawable.ug_en_3);
                        break;
                    case 4:
                        guideImage.setImageResource(R.drawable.ug_en_4);
                        break;
                    case 5:
                        guideImage.setImageResource(R.drawable.ug_en_5);
                        break;
                }
            }

            String desc = "";
            String detail = "";
            switch (position) {
                case 0:
                    desc = res.getString(R.string.ug_title0);
                    detail = res.getString(R.string.ug_info0);
                    break;
                case 1:
                    desc = res.getString(R.string.ug_title1);
                    detail = res.getString(R.string.ug_info1);
                    break;
                case 2:
                    desc = res.getString(R.string.ug_title2);
                    detail = res.getString(R.string.ug_info2);
                    break;
                case 3:
                    desc = res.getString(R.string.ug_title3);
                    detail = res.getString(R.string.ug_info3);
                    break;
                case 4:
                    desc = res.getString(R.string.ug_title4);
                    detail = res.getString(R.string.ug_info4);
                    break;
                case 5:
                    desc = res.getString(R.string.ug_title5);
                    detail = res.getString(R.string.ug_info5);
                    break;
            }

            guideDesc.setText(desc);
            guideDetail.setText(detail);

            // The font is loaded from assets again each time a page is created.
            Typeface font = Typeface.createFromAsset(assets, "font/PathwayGothicOne-Regular.ttf");

            guideClose = (TextView) view.findViewById(R.id.guideClose);
            guideClose.setTypeface(font);
            guideClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finishWithResult();
                }
            });

            // The page is inserted at index 0 of the container, and the same view is returned as
            // the page's key object.
            viewGroup.addView(view, 0);
        } catch(InflateException e) {
            // An inflation failure closes the guide through the activity instead of showing a
            // partial page; other exceptions are not caught.
            activity.finishWithResult();
        }

        return view;
    }

    // Destroy the item from the ViewGroup
    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    // Whether the given page view is the given item object
    @Override
    public boolean isViewFromObject(View view, Object item) {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the key.
        return view == item;
    }
}
