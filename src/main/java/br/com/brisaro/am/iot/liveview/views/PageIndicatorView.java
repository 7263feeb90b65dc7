/*
 * Centers one bold title drawn on the page_indicator_background drawable and recolors the strip by
 * orientation. Portrait gives a white background with text in the text_tab_unselected color;
 * landscape gives a transparent background with white text. These colors are set at construction
 * and set again on each configuration change, while setText only replaces the title.
 */
package br.com.brisaro.am.iot.liveview.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.brisaro.am.iot.R;

@SuppressWarnings("deprecation")
public class PageIndicatorView extends RelativeLayout
{
    private TextView titleView;

    public PageIndicatorView(Context context)
    {
        super(context);

        titleView = new TextView(context);
        titleView.setTextSize(22);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextColor(getResources().getColor(R.color.text_tab_unselected));

        setBackground(context);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                               LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Raw-pixel margins leave 15 pixels above and below the title.
        params.setMargins(0, 15, 0, 15);
        addView(titleView, params);

        // setUpLayout below overrides this white background right away when the device is in
        // landscape.
        setBackgroundColor(Color.WHITE);

        // Check for orientation
        Configuration configuration =
                getResources().getConfiguration();
        setUpLayout(configuration.orientation);
    }

    /**
     * Applies the drawable to the title rather than to this layout, using the setter that matches
     * the API level.
     */
    private void setBackground(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            titleView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.page_indicator_background));
        else
            titleView.setBackground(ContextCompat.getDrawable(context, R.drawable.page_indicator_background));
    }

    private void setUpLayout(int orientation)
    {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            setBackgroundColor(Color.TRANSPARENT);
            titleView.setTextColor(Color.WHITE);
        }
        else
        {
            setBackgroundColor(Color.WHITE);
            titleView.setTextColor(getResources().getColor(R.color.text_tab_unselected));
        }
    }

    @Override protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        setUpLayout(newConfig.orientation);
    }

    public void setText(String text)
    {
        titleView.setText(text);
    }
}
