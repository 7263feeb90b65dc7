/*
 * Shows live camera streams in a grid of 1, 4, 9 or 16 cells, drawn from a fixed pool of sixteen
 * LiveView cells. It also places a size menu and a page indicator at the bottom in portrait, or
 * over the right side and top in landscape. Call setupLiveView first with the login id and channel
 * data, then setLiveViewNumber to build the grid; startCurrentPage, startLiveView or
 * startLastChannel then post startChannels, which assigns one channel to each cell. Dragging the
 * grid past a tenth of its width pages through channels, a double tap switches between single view
 * and the last grid size, and a single tap toggles the controls in landscape. Events from the
 * cells arrive through LiveViewListener and are passed on to DvrLiveViewListener; selectedChannel
 * is static and so is shared by every instance.
 */
package br.com.brisaro.am.iot.liveview.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;

import java.util.ArrayList;
import java.util.List;

import br.com.brisaro.am.iot.viewid.ViewIdGenerator;

/**
 * View principal. Gerencia a grade de câmeras e o rodapé com o menu de número de streams e o indicador de página.
 */
public class DVRLiveView extends RelativeLayout implements LiveView.LiveViewListener {

    private static final String TAG = "DVRLiveView";

    private GestureDetector gestureDetector;
    /**
     * Set in onStatusChanged: true when the touched cell's channel differs from the selected one.
     * onSingleTapConfirmed then skips toggling the controls, so a tap that picks a new cell does
     * not also hide them.
     */
    boolean wasSelected;
    /**
     * Last value reported by a cell through onStatusChanged; the double tap and menu item 1 read
     * it to choose startLastChannel over startLiveView.
     */
    private boolean zeroChannelSelected;

    private NumberMenuView menuBar; //Número de streams na tela (rodapé esquerdo)

    private PageIndicatorView pageIndicator; //Número da página atual (rodapé meio)

    private LinearLayout gridLayout; //View principal, que contem os streams

    private final Context context;

    /**
     * Also the highest channel that swipeLeft reaches in single view, and the channel that
     * startLastChannel opens.
     */
    private int channelCount; //Canais cadastrados no nvr, ex.: 20
    /**
     * One-based; setLiveViewNumber recomputes it from selectedChannel and the swipe methods step
     * it by one.
     */
    private int currentPage; //Página atual, ex.: 1

    /**
     * Grid x minus the finger's raw x at ACTION_DOWN, so ACTION_MOVE can set x = rawX + offset and
     * keep the grabbed point under the finger.
     */
    private float touchOffsetX;

    private DvrLiveViewListener listener;

    /**
     * Sixteen cells are created once and reused by every layout; cell k of a page shows the k-th
     * channel of that page.
     */
    private final List<LiveView> liveViews; //Stream views
    private static int selectedChannel = 1; //Canal selecionado, estático para ser preservado entre instâncias

    /**
     * ceil(channelCount / streamMode); for example, 20 channels with 9 cells gives ceil(2.22) = 3.
     */
    private int pageNumber = 1; // número de páginas, ex.: 2 (quando há numero de canais > streamMode)

    /**
     * Only flipped in landscape by toggleButtonsVisibility.
     */
    private boolean buttonsVisible; //se os botões estão visíveis
    private int orientation; //Orientação (retrato/paisagem)
    /**
     * Grid size that a double tap restores when leaving single view; starts at 4 and can be set
     * from outside.
     */
    private int lastLiveViewNumber; //último número de streams na grade

    /**
     * Construtor. Cria os layouts e define as propriedades
     */
    public DVRLiveView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        this.currentPage = 1;
        this.buttonsVisible = true;
        this.paused = false;
        this.orientation = Configuration.ORIENTATION_PORTRAIT;
        this.lastLiveViewNumber = 4;
        this.wasSelected = false;

        this.context = context;

        liveViews = new ArrayList<>();
        // Sixteen cells, enough for the largest grid; each gets id 0..15 and this view as its
        // listener.
        for (int i = 0; i < 16; i++) {
            FrameLayout l = new LiveView(context, this);
            l.setId(i);
            liveViews.add((LiveView) l);
        }
        gridLayout = new LinearLayout(getContext());
        gridLayout.setOrientation(LinearLayout.VERTICAL);

        menuBar = new NumberMenuView(getContext());
        menuBar.setId(ViewIdGenerator.generateId());

        pageIndicator = new PageIndicatorView(context);
        pageIndicator.setId(ViewIdGenerator.generateId());

        // The real orientation is read before setUpLayout so the first arrangement matches the
        // device.
        orientation = getResources().getConfiguration().orientation;

        // Layout params go on the children before they are added; the portrait rules use the ids
        // of menuBar and pageIndicator, which is why those ids are generated above.
        setUpLayout(orientation);
        setUpMenuListener();

        // RelativeLayout draws later children on top, so the grid goes in first; in landscape the
        // grid fills the whole view and the menu and indicator sit over it.
        addView(gridLayout);
        addView(pageIndicator);
        addView(menuBar);

        this.postInvalidate();

        this.setBackgroundColor(Color.BLACK);
        // The detector is fed every grid touch event from setUpTouchListener and reports single
        // and double taps to handleSingleTap and handleDoubleTap.
        this.gestureDetector = new GestureDetector(context, new GestureHandler());
        setUpTouchListener();

        // The SDK reports errors by playback handle, so every cell holding that handle reacts.
        // Type 32771 stops the cell; any other type goes to onError.
        HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(new ExceptionCallBack() {
            @Override
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
                Log.d(TAG, "fExceptionCallBack() called with: iType = [" + iType + "], iUserID = [" + iUserID + "], iHandle = [" + iHandle + "]");
                for (LiveView liveView : liveViews) {
                    if (liveView.getIHandle() == iHandle) {
                        if (iType != 32771) {
                            liveView.onError(iType);
                        } else {
                            liveView.stop();
                        }
                    }
                }
            }
        });
    }

    private void toggleButtonsVisibility() {
        Log.d(TAG, "hideShowButtons() called, mOrientation=" + orientation);
        // In portrait this does nothing, so the controls stay visible there; setUpLayout also
        // forces them visible when entering portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (buttonsVisible) {
                buttonsVisible = !buttonsVisible;
                setButtonsVisibility(View.INVISIBLE);

            } else {
                buttonsVisible = !buttonsVisible;
                setButtonsVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Remove todos os layouts
     */
    private void clearLayouts() {
        // Every cell is stopped first, so callers that rebuild the grid must start streams again
        // afterwards.
        stopAllViews();

        // The cells are reused and an Android view can have only one parent. Emptying each row
        // before removing the rows detaches the cells, so the next layout can add them to new rows
        // without addView throwing IllegalStateException.
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            if (gridLayout.getChildAt(i) instanceof LinearLayout) {
                ((LinearLayout) gridLayout.getChildAt(i)).removeAllViews();
            }
        }
        gridLayout.removeAllViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setUpTouchListener() {

        // Returning true consumes every event, which keeps ACTION_MOVE and ACTION_UP coming to
        // this listener during a drag.
        gridLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every event goes to the gesture detector before the drag handling, so taps and
                // double taps are detected while dragging still works.
                gestureDetector.onTouchEvent(motionEvent);
                switch (motionEvent.getAction()) {

                    case MotionEvent.ACTION_DOWN: {
                        touchOffsetX = view.getX() - motionEvent.getRawX();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        // The grid's offset is read before it is animated back to 0. The page
                        // changes only if the offset exceeds 10% of the width; for example, with a
                        // width of 1080 the drag must go past 108 px.
                        float x = gridLayout.getX();
                        view.animate().x(0).start();
                        if (Math.abs(x) > gridLayout.getWidth() * 0.1) {
                            stopAllViews();
                            // A negative offset means the grid was dragged left, which shows the
                            // next channel or page; a positive offset goes back.
                            if (x < 0) {
                                swipeLeft();
                            } else {
                                swipeRight();
                            }
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // The grid moves only in a direction that canSwipeLeft or canSwipeRight
                        // allows. A duration of 0 makes it follow the finger with no lag.
                        float newX = motionEvent.getRawX() + touchOffsetX;
                        if (newX < 0) {
                            if (canSwipeLeft()) {
                                view.animate().x(motionEvent.getRawX() + touchOffsetX).setDuration(0).start();
                            }
                        } else {
                            if (canSwipeRight()) {
                                view.animate().x(motionEvent.getRawX() + touchOffsetX).setDuration(0).start();
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Define o layout com 4 células (2x2)
     */
    private void setUpFourLayout() {

        Log.d(TAG, "setUpFourLiveViewLayout() called");
        // Cells 0 to 3 fill two rows of two in reading order. clearLayouts has already stopped all
        // streams.
        clearLayouts();

        //linha superior
        LinearLayout rowOne = new LinearLayout(context);
        rowOne.setOrientation(LinearLayout.HORIZONTAL);

        //linha inferior
        LinearLayout rowTwo = new LinearLayout(context);
        rowOne.setOrientation(LinearLayout.HORIZONTAL);

        // Width 0 with equal weights splits each row into halves; the same params object is shared
        // by both cells of a row.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        columnParams.weight = 0.5f;

        rowOne.addView(liveViews.get(0), columnParams);
        rowOne.addView(liveViews.get(1), columnParams);
        rowTwo.addView(liveViews.get(2), columnParams);
        rowTwo.addView(liveViews.get(3), columnParams);

        // Height 0 with equal weights splits the grid height between the two rows.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        rowParams.weight = 0.5f;

        gridLayout.addView(rowOne, rowParams);
        gridLayout.addView(rowTwo, rowParams);
    }

    /**
     * Puts the menu in a vertical strip on the right, centred vertically, and the page indicator
     * centred at the top. The grid fills the whole view, so both controls overlay the video.
     * Visibility is not changed here; in landscape a single tap toggles it.
     */
    private void setUpLandscapeLayout() {
        Log.d(TAG, "setUpLandscapeLayout() called");
        //menu
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        menuParams.addRule(CENTER_VERTICAL);
        menuBar.setLayoutParams(menuParams);
        menuBar.setOrientation(LinearLayout.VERTICAL);
        menuBar.setGravity(Gravity.CENTER_VERTICAL);
        // An alpha of 80 out of 255 leaves the strip mostly transparent over the video.
        menuBar.setBackgroundColor(Color.argb(80, 230, 230, 223));

        //page number
        RelativeLayout.LayoutParams pageNumberParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pageNumberParams.addRule(CENTER_HORIZONTAL);
        pageNumberParams.setMargins(0, 15, 0, 15);
        pageIndicator.setLayoutParams(pageNumberParams);
        pageIndicator.setGravity(Gravity.CENTER_HORIZONTAL);

        //grade
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridLayout.setLayoutParams(gridParams);
    }

    private void setButtonsVisibility(int buttonsVisibility) {
        Log.e(TAG, "setButtonsVisibility() called with: visibility = [" + buttonsVisibility + "]");
        menuBar.setVisibility(buttonsVisibility);
        pageIndicator.setVisibility(buttonsVisibility);
        // The listener receives the same View visibility constant that was applied to both
        // controls.
        if (listener != null) listener.onButtonsVisibilityChanged(buttonsVisibility);
    }

    private void setUpLayout(int orientation) {

        // Landscape keeps whatever visibility the controls already have; portrait forces them
        // visible because single taps cannot toggle them there.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setUpLandscapeLayout();
        } else {
            setButtonsVisibility(View.VISIBLE);
            setUpPortraitLayout();
        }
    }

    /**
     * Define o layout com 9 células (3x3)
     */
    private void setUpNineLayout() {
        // Cells 0 to 8 go into three rows of three, each with equal weight, so every cell gets a
        // third of the width and height.
        clearLayouts();

        //linha superior
        LinearLayout rowOne = new LinearLayout(context);
        rowOne.setOrientation(LinearLayout.HORIZONTAL);

        //linha central
        LinearLayout rowTwo = new LinearLayout(context);
        rowOne.setOrientation(LinearLayout.HORIZONTAL);

        //linha inferior
        LinearLayout rowThree = new LinearLayout(context);
        rowOne.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        columnParams.weight = 0.333f;

        LinearLayout.LayoutParams columnParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        columnParams2.weight = 0.333f;

        rowOne.addView(liveViews.get(0), columnParams);
        rowOne.addView(liveViews.get(1), columnParams);
        rowOne.addView(liveViews.get(2), columnParams);
        rowTwo.addView(liveViews.get(3), columnParams);
        rowTwo.addView(liveViews.get(4), columnParams);
        rowTwo.addView(liveViews.get(5), columnParams);
        rowThree.addView(liveViews.get(6), columnParams);
        rowThree.addView(liveViews.get(7), columnParams);
        rowThree.addView(liveViews.get(8), columnParams);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        rowParams.weight = 0.333f;

        gridLayout.addView(rowOne, rowParams);
        gridLayout.addView(rowTwo, rowParams);
        gridLayout.addView(rowThree, rowParams);
    }

    /**
     * Stacks the menu at the bottom, the page indicator above it and the grid above the indicator,
     * so no control covers the video.
     */
    private void setUpPortraitLayout() {
        //menu
        Log.d(TAG, "setUpPortraitLayout() called");
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuParams.addRule(ALIGN_PARENT_BOTTOM);

        menuBar.setLayoutParams(menuParams);

        menuBar.setGravity(Gravity.CENTER_HORIZONTAL);
        menuBar.setOrientation(LinearLayout.HORIZONTAL);
        menuBar.setPadding(16, 0, 16, 40);

        //page number
        RelativeLayout.LayoutParams pageNumberParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pageNumberParam.addRule(CENTER_HORIZONTAL);
        // The ABOVE rule needs menuBar's id, which the constructor generates before this runs.
        pageNumberParam.addRule(ABOVE, menuBar.getId());
        pageIndicator.setLayoutParams(pageNumberParam);
        pageIndicator.setGravity(Gravity.CENTER_HORIZONTAL);
        pageIndicator.setPadding(0, 15, 0, 15);

        //grade
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The grid ends above the indicator instead of filling the parent.
        gridParams.addRule(ABOVE, pageIndicator.getId());
        gridLayout.setLayoutParams(gridParams);
    }

    /**
     * Define o layout que mostra apenas uma câmera
     */
    private void setUpSingleLayout() {

        // Cell 0 goes straight into the vertical grid with no row and fills it.
        clearLayouts();

        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridLayout.addView(liveViews.get(0), columnParams);
    }

    /**
     * Defina o layout com 16 células (4x4)
     */
    private void setUpSixteenLayout() {

        // All sixteen pooled cells are used, in four rows of four with equal weights of 0.25.
        clearLayouts();

        //linha superior
        LinearLayout rowOne = new LinearLayout(context);
        rowOne.setOrientation(LinearLayout.HORIZONTAL);

        //linha central superior
        LinearLayout rowTwo = new LinearLayout(context);
        rowTwo.setOrientation(LinearLayout.HORIZONTAL);

        //linha central inferior
        LinearLayout rowThree = new LinearLayout(context);
        rowThree.setOrientation(LinearLayout.HORIZONTAL);

        //linha inferior
        LinearLayout rowFour = new LinearLayout(context);
        rowFour.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        columnParams.weight = 0.25f;

        rowOne.addView(liveViews.get(0), columnParams);
        rowOne.addView(liveViews.get(1), columnParams);
        rowOne.addView(liveViews.get(2), columnParams);
        rowOne.addView(liveViews.get(3), columnParams);

        rowTwo.addView(liveViews.get(4), columnParams);
        rowTwo.addView(liveViews.get(5), columnParams);
        rowTwo.addView(liveViews.get(6), columnParams);
        rowTwo.addView(liveViews.get(7), columnParams);

        rowThree.addView(liveViews.get(8), columnParams);
        rowThree.addView(liveViews.get(9), columnParams);
        rowThree.addView(liveViews.get(10), columnParams);
        rowThree.addView(liveViews.get(11), columnParams);

        rowFour.addView(liveViews.get(12), columnParams);
        rowFour.addView(liveViews.get(13), columnParams);
        rowFour.addView(liveViews.get(14), columnParams);
        rowFour.addView(liveViews.get(15), columnParams);

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        rowParams.weight = 0.25f;

        gridLayout.addView(rowOne, rowParams);
        gridLayout.addView(rowTwo, rowParams);
        gridLayout.addView(rowThree, rowParams);
        gridLayout.addView(rowFour, rowParams);
    }

    /**
     * Items 1, 4, 9 and 16 change the grid size and start the matching streams. Items 100 and 101
     * only forward true or false to onPlaybackToggled and leave the grid as it is.
     */
    private void setUpMenuListener() {
        menuBar.setListener(new NumberMenuView.MenuListener() {

            @Override
            public void onMenuItemSelected(int item) {
                // Choosing the size already shown is ignored, so running streams are not
                // restarted.
                if (streamMode == item) return;

                // evitando interações acidentais enquanto carrega os streams
                menuBar.setButtonsEnabled(false);

                switch (item) {
                    case 1:
                        setLiveViewNumber(1);
                        // If the last touched cell was the zero channel, the last channel is
                        // opened, because its cell shows the aggregator; otherwise the selected
                        // channel is opened.
                        if (zeroChannelSelected) startLastChannel();
                        else startLiveView(selectedChannel);
                        updatePageIndicator();
                        break;
                    case 4:
                        setLiveViewNumber(4);
                        // setLiveViewNumber has set currentPage to the page that contains
                        // selectedChannel, so the grid opens on that page.
                        startCurrentPage();
                        updatePageIndicator();
                        break;
                    case 9:
                        setLiveViewNumber(9);
                        startCurrentPage();
                        updatePageIndicator();
                        break;
                    case 16:
                        setLiveViewNumber(16);
                        startCurrentPage();
                        updatePageIndicator();
                        break;

                    case 100:
                        Log.d(TAG, "setLiveViewNumber() called with: liveViewNumber = [" + streamMode + "]");
                        listener.onPlaybackToggled(true);
                        break;

                    case 101:
                        Log.d(TAG, "setLiveViewNumber() called with: liveViewNumber = [" + streamMode + "]");

                        listener.onPlaybackToggled(false);
                        break;
                }
            }
        });
    }

    private void updatePageIndicator() {
        Log.d(TAG, "updatePageIndicatorValue() called pageNumber: " + pageNumber + ", page: " + getCurrentChannel());
        // In single view pageNumber equals channelCount (ceil(20/1) = 20), so the text reads
        // channel/total, e.g. "7/20". Otherwise it reads page/pages, e.g. "2/3".
        if (getStreamMode() == 1) {
            int p = getCurrentChannel();
            int n = getPageNumber();
            pageIndicator.setText(p+"/"+n);

        } else {
            //Começa em 1 (primeira página)
            int page = getPageNumber();
            pageIndicator.setText(currentPage +"/"+page);
        }
    }

    public int getCurrentChannel() {
        return this.currentChannel;
    }

    public int getPageNumber() {
        return pageNumber;
    }


    public int getStartChannel() {
        return this.startChannel;
    }

    public int getStreamMode() {
        return streamMode;
    }

    public int getStreamType() {
        // Only cell 0 is read; setStreamType likewise writes only cell 0.
        return liveViews.get(0).getStreamType();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged() called with: newConfig = [" + newConfig + "]");
        // Only the positions of the menu, indicator and grid change; the grid's cells and their
        // streams are left untouched.
        orientation = newConfig.orientation;
        setUpLayout(orientation);
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDvrLiveViewListener(DvrLiveViewListener listener) {
        this.listener = listener;
    }

    public void setLastLiveViewNumber(int lastLiveViewNumber) {
        Log.d(TAG, "setLastLiveViewNumber() called with: lastLiveViewNumber = [" + lastLiveViewNumber + "]");
        this.lastLiveViewNumber = lastLiveViewNumber;
    }

    public void setLiveViewNumber(int liveViewNumber) {
        Log.i(TAG, "setLiveViewNumber() called with: liveViewNumber = [" + liveViewNumber + "], selectedChannel = " + DVRLiveView.selectedChannel);
        // Asking for the current size does nothing, so running streams keep playing.
        if (liveViewNumber == streamMode) {
            return;
        }
        if (listener != null) listener.onLiveViewNumberChanged(liveViewNumber);
        // The menu highlight is updated here too, so calls from a double tap keep the menu in
        // sync.
        menuBar.setMenuSelection(liveViewNumber);

        //pára as câmeras não mais exibidas
        stopHiddenViews(liveViewNumber);
        streamMode = liveViewNumber;

        // For example, 20 channels with 4 cells gives 5 pages.
        pageNumber = (int) Math.ceil((double) channelCount / liveViewNumber);

        // This is the page that holds the selected channel: channel 10 with 4 cells gives
        // ceil(2.5) = 3, the page for channels 9 to 12.
        currentPage = (int) Math.ceil((double) selectedChannel / liveViewNumber);

        if (listener != null) listener.onPageChanged(currentPage);

        Log.i(TAG, "setLiveViewNumber() called with: currentPage = [" + currentPage + "]");

        // Rebuilding the grid stops every cell through clearLayouts, so callers start streams
        // afterwards. Sizes other than 1, 4, 9 and 16 update the counters but leave the grid
        // unchanged.
        switch (liveViewNumber) {
            case 1:
                setUpSingleLayout();
                break;
            case 4:
                setUpFourLayout();
                break;
            case 9:
                setUpNineLayout();
                break;
            case 16:
                setUpSixteenLayout();
                break;
        }
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setStreamType(int streamType) {
        Log.d(TAG, "setStreamType() called with: streamType = [" + streamType + "]");
        liveViews.get(0).setStreamType(streamType);
    }

    private void stopHiddenViews(int liveViewNumber) {
        // Cells are 0-based and counted from startChannel, hence i - startChannel. Going from
        // 9 to 4 cells stops indices 4..8.
        Log.d(TAG, "stopHidenLiveView() called with: newLiveViewNumber = [" + liveViewNumber + "], liveViewNumber:" + streamMode);
        // When the grid grows or keeps its size, nothing is stopped.
        if (liveViewNumber < streamMode)  //Se o número de views mostrado for menor
            for (int i = startChannel + liveViewNumber; i < startChannel + streamMode; i++) {
                if (liveViews.get(i - startChannel).stop()) {
                    Log.d(TAG, "stopLiveView() called with: i = [" + i + "] sucess!");
                } else {
                    Log.d(TAG, "stopLiveView() called with: i = [" + i + "] failure!");
                }
            }
    }

    private void handleDoubleTap() {
        clearSelection();
        // From a grid, this opens the selected channel alone, or the last channel when the
        // zero-channel cell was touched, and shows the controls. From single view, it goes back to
        // lastLiveViewNumber on the page that holds selectedChannel.
        if (streamMode != 1) {
            if (zeroChannelSelected) {
                setLiveViewNumber(1);
                startLastChannel();
            } else if (selectedChannel > -1) {
                Log.d(TAG, "onDoubleTab() called. selectedChannel=" + DVRLiveView.selectedChannel);
                setLiveViewNumber(1);
                startLiveView(DVRLiveView.selectedChannel);
            }
            setButtonsVisibility(View.VISIBLE);
        } else {
            setLiveViewNumber(lastLiveViewNumber);
            startCurrentPage();
            updatePageIndicator();
        }
    }

    private void handleSingleTap() {
        toggleButtonsVisibility();
    }

    boolean paused;
    private int currentChannel;

    public void startLiveView(final int channel) {
        Log.d(TAG, "startLiveView() called with: channel = [" + channel + "]");
        // Negative channels are ignored and nothing changes.
        if (channel < 0) return;
        this.currentChannel = channel;
        DVRLiveView.selectedChannel = channel;

        // startChannels runs later from the grid's message queue, so the menu and indicator are
        // updated below first; startChannels refreshes the indicator again when it finishes.
        gridLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                startChannels(channel, 1);
                            }
                        });
        this.menuBar.setMenuSelection(1);
        updatePageIndicator();
        this.paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean canSwipeLeft() {
        if (streamMode == 1) {
            // In single view, you can move forward until channelCount is shown; in a grid, until
            // the last page. For example, page 5 of 5 blocks the swipe.
            return (currentChannel < channelCount);
        } else {
            return (currentPage < pageNumber); //Começa em 1 (1ª página)
        }
    }

    public boolean canSwipeRight() {
        if (streamMode == 1) {
            // In single view, you can go back down to startChannel; in a grid, down to page 1.
            return (currentChannel > startChannel);
        } else {
            return (currentPage > 1); //Começa em 1 (1ª página)
        }
    }

    public void pauseAll() {
        for (LiveView liveView : liveViews) {
            liveView.pause();
        }
        // The flag records the last pause or resume; stopAllViews and the start methods also reset
        // it to false.
        paused = true;
    }

    public void resumeAll() {
        for (LiveView liveView : liveViews) {
            liveView.resume();
        }
        paused = false;
    }

    public void startCurrentPage() {
        gridLayout.post(new Runnable() {
            @Override
            public void run() {
                // streamMode stays -1 until setLiveViewNumber has run; until then nothing is
                // started.
                if (streamMode > 0) {
                    // Channels are counted from 1 here. For example, page 3 with 9 cells and 20
                    // channels gives startIndex 18, which starts channels 19 and 20 (min(9, 2) =
                    // 2); startChannels stops the other seven cells.
                    int startIndex = (currentPage - 1) * streamMode;
                    startChannels(startIndex + 1, Math.min(streamMode, (channelCount - startIndex)));
                } else {
                    Log.d(TAG, "startLiveView() liveViewNumber > 0");
                }
            }
        });
        this.paused = false;
    }


    public void startLastChannel() {
        // Only one cell is started, with the channel numbered channelCount. When a zero channel
        // exists, startChannels shows the aggregator in that cell. selectedChannel is not changed
        // here.
        currentChannel = channelCount;

        gridLayout.post(new Runnable() {
            @Override
            public void run() {
                startChannels(currentChannel, 1);
            }
        });
        this.menuBar.setMenuSelection(1);
        updatePageIndicator();
    }

    public void stopAllViews() {
        for (LiveView liveView : liveViews) {
            liveView.stop();
        }
        paused = false;
    }

    /// NVR Stuff

    //Prêmicas do NVR
    private int streamMode = -1; // stream/menu opção selecionada. 1, 4, 9, 16
    /**
     * Lowest channel reachable by swiping back in single view; stopHiddenViews also counts cell
     * indices from it.
     */
    private int startChannel = 1; //canal de início
    /**
     * Stays -1 when there is no zero channel; startChannels uses it only when it is greater than
     * -1.
     */
    private int channelZero = -1; //canal 0 (agregador ou virtual)
    /**
     * Passed to every cell's startLiveView.
     */
    private int loginId = -1; //Id do login (após ter efetuado o login)

    public void setupLiveView(int iLogID, int startChannel, int channelNumber, int channelZero) {
        Log.d(TAG, "setupLiveView() called with: iLogID = [" + iLogID + "], startChannel = [" + startChannel + "], channelNumber = [" + channelNumber + "], channelZero = [" + channelZero + "]");
        this.channelCount = channelNumber;
        this.startChannel = startChannel;
        this.currentChannel = startChannel;
        this.channelZero = channelZero;

        // Only stores the connection data and starts no stream; setLiveViewNumber computes
        // pageNumber again once a grid size is chosen.
        pageNumber = (int) Math.ceil((double) channelCount / (double) streamMode);
        loginId = iLogID;
    }

    public void swipeRight() {
        Log.d(TAG, "onSwipeRight() called");
        clearSelection();
        // When a move is possible, both branches overwrite this with the channel that becomes
        // selected.
        selectedChannel = 1;
        if (streamMode == 1) {
            if (currentChannel > startChannel) {
                currentChannel = currentChannel - 1;
                // The grid layout is not rebuilt here, so the single cell is restarted at once
                // without posting.
                startChannels((selectedChannel = currentChannel), 1);
            }
        } else {
            if (currentPage > 1) {
                currentPage = currentPage - 1;
                // The first channel of the new page becomes selected; for example, going back to
                // page 2 with 4 cells selects channel 5.
                selectedChannel = (currentPage - 1) * streamMode + 1;

                listener.onPageChanged(currentPage);

                startCurrentPage();
            }
        }

    }

    public void swipeLeft() {
        Log.d(TAG, "onSwipeLeft() called");
        clearSelection();
        selectedChannel = 1;
        if (streamMode == 1) {
            if (currentChannel < channelCount) {
                currentChannel = currentChannel + 1;
                startChannels((selectedChannel = currentChannel), 1);
            }
        } else {
            if (currentPage < pageNumber) {
                currentPage = currentPage + 1;
                // For example, moving to page 3 with 9 cells selects channel 19.
                selectedChannel = (currentPage - 1) * streamMode + 1;

                listener.onPageChanged(currentPage);

                startCurrentPage();
            }
        }

    }

    private void startChannels(int startchannel, int number) {
        Log.e(TAG, "startLiveView() called with: startChannel = [" + startchannel + "], " +
                " startchannel+number:" + (startchannel + number)
        );
        // A negative start reports -1 through onStreamError, which clears the selection at the
        // listener.
        if (startchannel < 0) {
            onStreamError(-1);
            return;
        }
        int cont = 0;
        // cont is the cell index and i is the channel, so a page's channels fill cells 0, 1, 2 and
        // so on in order.
        for (int i = startchannel; i < (startchannel + number); i++) {
            Log.d(TAG, "startLiveView() startChannel: [" + startchannel + "], selectedChannel = [" + DVRLiveView.selectedChannel + "], i = [" + i + "], cont = [" + cont + "]");

            boolean lastNetworkChannel = false;
            boolean hasZeroChannel = channelZero > -1; //Verifica se o D1 tem um canal zero
            if (hasZeroChannel) {
                // Only the channel numbered channelCount is replaced. For example, with 20
                // channels, a zero channel and 4 cells, page 5 shows channels 17, 18 and 19, then
                // the aggregator in cell 3.
                lastNetworkChannel = i == channelCount;
            }
            // Only the cell whose channel equals selectedChannel is highlighted; all others are
            // cleared first.
            if (i == DVRLiveView.selectedChannel) {
                clearSelection();
                liveViews.get(cont).setSelected(true);
            }
            if (hasZeroChannel && lastNetworkChannel) {//Verifica se o D1 tem um canal zero
                //Depois de iniciar X previews, última imagem da pagina mostra o agregador
                liveViews.get(cont).startLiveView(loginId, channelZero, 0);
            } else {
                liveViews.get(cont).startLiveView(loginId, i, 1);
            }
            cont++;
        }

        // A single-channel start reports currentChannel; a page start reports selectedChannel.
        if (listener != null) {
            listener.onChannelSelected(
                    number == 1 ? currentChannel : DVRLiveView.selectedChannel
            );
        }
        //pára as views que não estão sendo usadas
        for (int i = cont; i < streamMode; i++) {
            liveViews.get(i).stop();
        }

        // This re-enables the menu that was disabled in the menu listener while the streams
        // loaded.
        menuBar.setButtonsEnabled(true);
        updatePageIndicator();

    }

//LiveView Listener

    @Override
    public void onStreamError(int iFunction) {
        // The error code is not examined; any stream error just tells the listener to clear its
        // selection.
        if (listener != null) listener.onSelectionCleared();
    }

    /**
     * Remove a seleção de todas as views
     */
    public void clearSelection() {
        Log.d(TAG, "clearLiveViewsSelection() called");
        for (LiveView liveView1 : liveViews) {
            liveView1.setSelected(false);
        }
    }

    @Override
    public void onStatusChanged(int channel, boolean zeroChannelSelected) {
        Log.d(TAG, "onTouch() called with: channel = [" + channel + "], selectedChannel = " + DVRLiveView.selectedChannel + ", resul: " + (channel != DVRLiveView.selectedChannel));
        this.zeroChannelSelected = zeroChannelSelected;
        // This is compared before selectedChannel is overwritten below, so it shows whether the
        // touch picked a different cell.
        this.wasSelected = channel != DVRLiveView.selectedChannel;

        clearSelection();

        Log.d(TAG, "onTouch() wasSelected = [" + wasSelected + "]");

        // A zero-channel selection is stored as the last channel, whose cell shows the aggregator.
        // Double tap and menu item 1 check zeroChannelSelected before choosing startLastChannel.
        if (zeroChannelSelected) {
            DVRLiveView.selectedChannel = channelCount; //TODO tratar a possibilidade do último canal ser um canal válido
        } else {
            DVRLiveView.selectedChannel = channel;
        }

        // The listener always receives the stored value, so a zero-channel touch is reported as
        // channelCount.
        if (listener != null) listener.onChannelSelected(DVRLiveView.selectedChannel);
    }

    /**
     * Callbacks for the host. onPageChanged comes from setLiveViewNumber and the grid swipes, and
     * onChannelSelected comes from startChannels and cell touches.
     */
    public interface DvrLiveViewListener {
        void onChannelSelected(int channel);

        void onSelectionCleared();

        void onLiveViewNumberChanged(int liveViewNumber);

        void onPlaybackToggled(boolean enabled);

        void onButtonsVisibilityChanged(int visibility);

        void onPageChanged(int currentPage);
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.w(TAG, "onDoubleTap() called with: e = [" + e + "]");
            handleDoubleTap();
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.w(TAG, "onSingleTapConfirmed() called with: wasSelected = [" + wasSelected + "]");
            // A tap that has just selected a different cell does not toggle the controls.
            if (!wasSelected) {
                handleSingleTap();
            }
            return super.onSingleTapConfirmed(e);
        }
    }
}
