/*
 * Builds a row of layout buttons labelled 1, 4, 9 and 16 plus a minimize toggle, sized and styled
 * by the screen orientation read at construction. Tapping a number button clears every selection,
 * selects that button and reports its number to the MenuListener. setMenuSelection makes the same
 * selection without notifying anyone. The toggle reports 100 and 101 in turn and is visible only
 * in landscape; its visibility is updated again on configuration changes. Button sizes and
 * backgrounds are not rebuilt when the orientation changes; only the toggle's visibility follows
 * it.
 */
package br.com.brisaro.am.iot.liveview.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.brisaro.am.iot.R;

public class NumberMenuView extends LinearLayout    {

    private Button oneButton;
    private Button fourButton;
    private Button nineButton;
    private Button sixteenButton;

    private MenuListener listener;

    private ImageButton minimizeButton;
    /**
     * Starts true, so the first toggle tap sends 100 and shows the maximize icon, and the next tap
     * sends 101.
     */
    private boolean minimized = true;

    public NumberMenuView(Context context) {
        super(context);
        int orientation = getResources().getConfiguration().orientation;
        // createLayout must run first because setUpLayout uses minimizeButton, which createLayout
        // creates.
        createLayout(context, orientation);
        setUpLayout(orientation);

    }

    private void setUpLayout(int orientation){
        if (orientation != Configuration.ORIENTATION_LANDSCAPE){
            minimizeButton.setVisibility(View.GONE);
        } else {
            minimizeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setUpLayout(newConfig.orientation);
    }

    /**
     * Only the four number buttons change; the minimize toggle keeps its state.
     */
    public void setButtonsEnabled(boolean enabled){
        oneButton.setEnabled(enabled);
        fourButton.setEnabled(enabled);
        nineButton.setEnabled(enabled);
        sixteenButton.setEnabled(enabled);
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /**
     * Any value other than 1, 4, 9 or 16 falls back to selecting the 1 button, e.g. 6 selects 1.
     * No listener call is made.
     */
    public void setMenuSelection(int selection) {

        clearSelection();

        switch (selection) {

            case 1:
                oneButton.setSelected(true);
                break;
            case 4:
                fourButton.setSelected(true);
                break;
            case 9:
                nineButton.setSelected(true);
                break;
            case 16:
                sixteenButton.setSelected(true);
                break;
            default:
                oneButton.setSelected(true);
                break;

        }
    }

    private void createLayout(Context context, int orientation) {

        // Density converts the dp sizes below to pixels, e.g. 40 dp at density 2.0 becomes 80
        // pixels.
        float scale =
                getResources().getDisplayMetrics().density;

        LayoutParams params;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE){

            params =
                    new LayoutParams((int) (60 * scale),
                                                   (int) (40 * scale));

            params.gravity = Gravity.CENTER_VERTICAL;
        }else{

            // In portrait a width of 0 with weight 0.25 splits the row evenly among the weighted
            // children. The hidden minimize button takes no space, because LinearLayout skips GONE
            // children, so each number button gets a quarter.
            params =
                    new LayoutParams(0,
                                                   (int) (40 * scale));

            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.weight = 0.25f;
            // These margins are raw pixels and are not scaled by density.
            params.setMargins(2, 0 , 2, 4);

        }

        this.oneButton = new Button(context);

        setButtonBackground(oneButton, R.drawable.button_1_cam, orientation);

        this.oneButton.setText("1");

        // The listener must be set before any tap, because a null listener throws
        // NullPointerException in this handler.
        this.oneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                oneButton.setSelected(true);
                listener.onMenuItemSelected(1);
            }
        });

        this.fourButton = new Button(context);


        setButtonBackground(this.fourButton, R.drawable.button_cam, orientation);

        this.fourButton.setText("4");

        this.fourButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                fourButton.setSelected(true);
                listener.onMenuItemSelected(4);
            }
        });

        // The 4 button is the starting selection until setMenuSelection or a tap changes it.
        this.fourButton.setSelected(true);


        this.nineButton = new Button(context);
        setButtonBackground(this.nineButton, R.drawable.button_cam, orientation);
        this.nineButton.setText("9");

        this.nineButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                nineButton.setSelected(true);
                listener.onMenuItemSelected(9);
            }
        });

        this.sixteenButton = new Button(context);
        setButtonBackground(this.sixteenButton, R.drawable.button_16_cam, orientation);
        this.sixteenButton.setText("16");

        this.sixteenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                sixteenButton.setSelected(true);
                listener.onMenuItemSelected(16);
            }
        });

        minimizeButton = new ImageButton(context);
        minimizeButton.setVisibility(View.GONE);
        // Resource id 0 removes the default button background so only the icon shows.
        minimizeButton.setBackgroundResource(0);
        minimizeButton.setPadding(8, 8, 8, 8);
        minimizeButton.setImageDrawable(getResources().getDrawable(R.drawable.minimize));

        minimizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("LiveViewNumberMenu", " minimizeLiveViewButton onClick()");

                if (minimized){

                    minimized = false;
                    listener.onMenuItemSelected(100);
                    minimizeButton.setImageDrawable(getResources().getDrawable(R.drawable.maximize));

                }
                else{

                    minimized = true;
                    listener.onMenuItemSelected(101);
                    minimizeButton.setImageDrawable(getResources().getDrawable(R.drawable.minimize));

                }
            }
        });

        addView(this.oneButton, params);
        addView(this.fourButton, params);
        addView(this.nineButton, params);
        addView(this.sixteenButton, params);
        // Every child, the toggle included, shares one params object, so in landscape each child
        // is 60 by 40 dp.
        addView(minimizeButton, params);

        setBackgroundColor(Color.WHITE);

    }

    /**
     * In landscape every button gets button_cam_land and drawableID is ignored; in portrait the
     * passed drawable is used. setBackground is used from API 16 and the deprecated
     * setBackgroundDrawable below that.
     */
    @SuppressWarnings("deprecation")
    private void setButtonBackground(Button button, int drawableID, int orientation) {

        //land
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                button.setBackground(getResources().getDrawable(R.drawable.button_cam_land));
            else
                button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_cam_land));
        }

        //portrait
        else{

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)

                button.setBackground(getResources().getDrawable(drawableID));

            else
                button.setBackgroundDrawable(getResources().getDrawable(drawableID));
        }

    }

    /**
     * Does not notify the listener; the callers set the new selection right after this.
     */
    private void clearSelection() {

        this.oneButton.setSelected(false);
        this.fourButton.setSelected(false);
        this.nineButton.setSelected(false);
        this.sixteenButton.setSelected(false);
    }

    public interface MenuListener {
        void onMenuItemSelected(int menuNumber);
    }
}
