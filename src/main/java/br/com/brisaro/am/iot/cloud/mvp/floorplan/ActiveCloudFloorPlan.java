/*
 * Shows one alarm partition's floor plan image with zone markers placed on it, each colored by the
 * zone's current status, and lets the user pick, replace or delete the image and add or delete
 * markers. onStart binds the cloud service and loads the cloud and partition named by the intent
 * extras; onResume decodes the stored image and redraws markers, or opens the image picker when
 * the partition has none. Each touch on the panel is stored in image coordinates, and a later long
 * click uses it to delete a nearby marker or to place a new one from a zone chooser. Camera
 * (request 0) and gallery (request 1) results are copied, saved as the partition's floor plan, and
 * replace all previous markers. showActiveCloud reloads the partition and its zones from the
 * database and redraws, both after edits here and when given new cloud data.
 */
package br.com.brisaro.am.iot.cloud.mvp.floorplan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.InvalidTokenDialog;
import br.com.brisaro.am.iot.cloud.model.ActiveCloud;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudFloorPlanZone;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudPartition;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.cloud.mvp.ActiveCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPollingPresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPullPresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;
import br.com.brisaro.am.iot.cloud.mvp.base.BaseCloudActivity;
import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dialog.DeleteConfirmationDialog;
import br.com.brisaro.am.iot.dialog.ImagePickDialog;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.Listener;
import br.com.brisaro.am.iot.utils.Panel;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.utils.ImageHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own touch listener and the panel's canvas-changed listener, so onTouch and
 * onEvent are driven by the Panel view.
 */
public class ActiveCloudFloorPlan extends BaseCloudActivity implements FloorPlanListener, Listener, View.OnTouchListener {

    /**
     * Draws the floor plan bitmap and the zone sprites, and converts screen touches to image
     * coordinates for onTouch.
     */
    @BindView(R.id.image_canvas)
    Panel panel;

    @BindView(R.id.main_relative_layout)
    RelativeLayout mainContainer;

    /**
     * Color legend; hidden before the edit, remove and home actions and shown or hidden by the
     * legend menu item.
     */
    @BindView(R.id.zone_item_root_legend_layout)
    LinearLayout legend;

    /**
     * Static fields outlive a recreated instance, but not a new process: imageUri and
     * isDownloadingImage are also saved in the bundle, so the camera result still finds its file.
     */
    private static Uri imageUri = null;
    private static boolean isDownloadingImage = false;

    /**
     * Markers currently drawn, rebuilt by loadSpritesToCanvas; null until the first load, which is
     * why the hit test and recoloring check for null.
     */
    private List<ActiveCloudFloorPlanZone> zones;
    /**
     * Decoded in onResume or built by setNewImageToPanel; checkFloorPlanFile hands it to the
     * panel.
     */
    private Bitmap floorPlanBitmap = null;
    /**
     * Last touch in image coordinates, written by onTouch before the long click reads it; the zone
     * chooser also reads it when a zone is picked.
     */
    private Point touchPoint = null;

    /**
     * Starts true, but onCreate calls toggleLegend once, so the legend actually begins hidden.
     */
    private boolean legendVisible = true;
    /**
     * Saved in the instance state; while true, selectFloorPlan will not open the picker. Cleared
     * after every camera or gallery result.
     */
    private boolean selectImageAppVisible = false;
    private Toolbar toolbar;
    /**
     * Picker dialog currently held; while non-null selectFloorPlan does not open another. Released
     * in saveImage or when a result is cancelled.
     */
    private ImagePickDialog imageDialog;

    private ActiveCloudPartition partition;

    /**
     * Zone chooser; dismissed before the state is saved.
     */
    private ZonesDialogFragment zoneDialog;

    /**
     * Cloud zones of this partition, offered in the zone chooser; when empty, a long click shows
     * an error instead of the chooser.
     */
    private ArrayList<ActiveCloudZone> zones_list = new ArrayList<>();
    /**
     * Last confirmation dialog; each use passes a different action string (deleting_floor_plan,
     * editing_floor_plan, deleting_zone) with the same caller name.
     */
    private DeleteConfirmationDialog dialog;
    /**
     * Intent extras, forwarded unchanged to ActiveCloudActivity when going back.
     */
    private Bundle extras;
    /**
     * Read from the intent in onStart and handed to the cloud service once it is bound.
     */
    private int partition_code;

    /**
     * Created for each zone chooser over zones_list; showActiveCloud swaps in the reloaded list.
     */
    private ZoneAdapter zones_adapter;
    private ActiveCloud active_cloud;

    /**
     * Fills the existing list in place rather than replacing it, so the adapter and chooser built
     * over zones_list see the new contents. Any failure is logged and leaves the list empty.
     */
    private void loadZones(){
        if(zones_list == null){zones_list = new ArrayList<>();}
        zones_list.clear();
        try{
            zones_list.addAll(active_cloud.getZonesByPartition(partition.getCode()));
        }catch (Exception e){
            Log.e(logTag, "addZonesToAdapter: ", e);
        }
    }

    /**
     * Deletes every stored marker row for this partition, clears all sprites and resets the
     * presenter. Used when the image is replaced or removed, so markers placed on an old image do
     * not remain.
     */
    private void removeFloorPlanPartition() throws SQLException{
        DatabaseHelper.getInstance().getActiveCloudFloorPlanZoneDao().deleteByPartitionId(partition.getId());
        panel.clearSprites();
        ((FloorPlanPresenter)presenter).reset();
    }

    /**
     * Asks for confirmation before removing the image; the dialog carries the action string
     * deleting_floor_plan, and any failure while building or showing it is only logged.
     */
    private void showDeleteImageDialog(){
        Log.v("-JFL-", "On DeleteImage Selected... OK");
        Log.v("-JFL-", "On DeleteImage Selected... ShowingDialog");

        String text = getResources().getString(R.string.removing_image_confirmation);

        try{
            dialog = DeleteConfirmationDialog.newInstance(
                    "ActiveCloudFloorPlanActivity", "deleting_floor_plan",
                    getResources().getString(R.string.removing_image), text,
                    getResources().getString(R.string.dialog_delete)
            );
            dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(),"");

        }
        catch (Exception e){
            Log.e(logTag, "deleteImageMenuOptionTreatment: ", e);
        }
    }

    /**
     * Same confirmation flow as for removal, but with the action string editing_floor_plan and an
     * OK button.
     */
    private void showEditImageDialog(){
        String text = getResources().getString(R.string.replace_image_confirmation);

        try{
            dialog = DeleteConfirmationDialog.newInstance(
                    "ActiveCloudFloorPlanActivity", "editing_floor_plan",
                    getResources().getString(R.string.editing_image),
                    text, getResources().getString(R.string.dialog_ok)
            );
            dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(),"");

        }
        catch (Exception e){
            Log.e(logTag, "editFloorPlanConfirmation: ", e);
        }
    }

    /**
     * Returns the current configuration orientation, or 0 when it is neither portrait nor
     * landscape; the value goes to ImageHelper.fixImageOrientation.
     */
    private int getOrientation(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
        return 0;
    }

    /**
     * Stored positions are divided by the panel scale saved when the marker was placed and
     * multiplied by the current scale before measuring. Example: posX 200 and posY 100 saved at
     * scale 2.0, now at scale 1.0, give (100, 50); a touch at (110, 50) is 10 away, under the 35
     * limit, so that marker is returned. The first marker in list order within range wins.
     */
    private ActiveCloudFloorPlanZone findZoneAtTouch(){
        if(zones != null){
            for (ActiveCloudFloorPlanZone zone : zones){
                double distance = Math.sqrt(Math.pow(touchPoint.x - zone.getPosX() / zone.getScale() * panel.getScale(),2) + Math.pow(touchPoint.y - zone.getPosY() / zone.getScale() * panel.getScale(),2));
                if(distance < 35) {
                    return zone;
                }
            }
        }
        return null;
    }
    /**
     * With a path set and the file present, puts the decoded bitmap on the panel; with the file
     * gone, clears the path on the partition object so later checks such as selectFloorPlan see no
     * floor plan.
     */
    private void checkFloorPlanFile() {
        if (partition.getFloorplan() != null) {
            if (new File(partition.getFloorplan()).exists()) {
                panel.setImage(floorPlanBitmap);
            } else {
                partition.setFloorplan(null);
            }
        }

    }

    /**
     * Copies the partition's marker collection into a new list and redraws every sprite from
     * scratch, so the panel always matches the partition as last loaded.
     */
    private void loadSpritesToCanvas(){
        Log.i("-JFL-", "(setSpritesToCanvas) [ActiveCloudFloorPlan]");

        panel.clearSprites();

        zones = new ArrayList<>(partition.getFloorPlanZones());

        if(!zones.isEmpty()){
            Log.i("-JFL-", "FloorPlanZones size: " + zones.size());

            for(ActiveCloudFloorPlanZone zone: zones){
                addSpriteToPanel(zone);
            }
        }
    }

    /**
     * Flips visibility; when shown, a touch on the legend hides it again, and that handler returns
     * false so the touch is not consumed.
     */
    private void toggleLegend(){
        if(legendVisible) {
            legend.setVisibility(View.GONE);
            legendVisible = false;
        }else{
            legend.setVisibility(View.VISIBLE);
            legend.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
            legendVisible = true;

            legend.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    legend.setVisibility(View.GONE);
                    legendVisible = false;
                    return false;}
            });
        }
    }

    /**
     * Recolors existing sprites by marker id from each zone's status without re-adding them.
     */
    private void updateSpriteColors(){
        if(zones != null) {
            if (!zones.isEmpty()) {
                for (ActiveCloudFloorPlanZone zone: zones) {
                    panel.setSpriteColor(zone.getId(),getSpriteColor(zone.getZone()));
                }
            }
        }
    }

    /**
     * partition is null until onStart loads it, so the check keeps an early canvas event from
     * failing.
     */
    @Override
    public void onEvent(){
        if(partition != null){
            checkFloorPlanFile();
        }
    }

    /**
     * Key under which attachPresenter stores the presenter in fragmentHelper.
     */
    @Override
    protected String getPresenterName() {
        return FloorPlanView.class.getCanonicalName();
    }

    /**
     * Values saved in the instance state are restored before the MVP setup and layout. When
     * recreated, the presenter is told to bind on connect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
            selectImageAppVisible = savedInstanceState.getBoolean("selectImageAppIsVisible");
            isDownloadingImage = savedInstanceState.getBoolean("isDownloadingImage");
            imageUri = savedInstanceState.getParcelable("imageUri");
        }

        startMvpOps();
        setContentView(R.layout.activity_active_cloud_floor_plan);

        // Fills the @BindView fields, so it must come after setContentView.
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_floor_plan);

        if (savedInstanceState != null) {
            presenter.setBindOnConnect(true);
        }

        panel.setOnTouchListener(this);
        panel.setCanvasChangedListener(this);

        extras = getIntent().getExtras();

        // Long click on the container: a marker near the last touch gets a delete confirmation;
        // otherwise a touch inside the image opens the zone chooser, or an error when this
        // partition has no zones. Returning false leaves the event unconsumed.
        mainContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ActiveCloudFloorPlanZone zone = findZoneAtTouch();
                if (zone != null) {
                    confirmDeleteZone(zone.getZone().getName(), zone.getId());
                } else {
                    if (isTouchInsideImage()) {
                        if (zones_list.isEmpty()) {
                            final CustomErrorDialog errorDialog =
                                    CustomErrorDialog.newInstance(getSupportFragmentManager(), getString(R.string.empty_zone_list));
                            try {
                                errorDialog.showDialog(getSupportFragmentManager());
                            } catch (Exception e) {
                                Log.e("-JFL-", e.getMessage());
                            }

                        } else {
                            showAddZoneDialog();
                        }
                    }
                }
                return false;

            }
        });
        // legendVisible starts true, so this first toggle hides the legend.
        toggleLegend();

        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Log.d(logTag, "onCreate: Show try = true");

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_floorplan, menu);
        return true;
    }
    /**
     * Edit, remove and home hide the legend before acting; the legend item only toggles it. Home
     * also goes through onBackPressed, which finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.edit_floor_plan:
                if(legendVisible) {
                    legend.setVisibility(View.GONE);
                    legendVisible = false;
                }
                showEditImageDialog();
                return true;
            case R.id.menu_remove:
                if(legendVisible) {
                    legend.setVisibility(View.GONE);
                    legendVisible = false;
                }
                showDeleteImageDialog();
                return true;

            case R.id.menu_legend:
                toggleLegend();
                return true;
            case android.R.id.home:
                if(legendVisible) {
                    legend.setVisibility(View.GONE);
                    legendVisible = false;
                }
                onBackPressed();
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Polling stops while the screen is not visible; onServiceBound starts it again.
        if(presenter != null)
            ((ActiveCloudPollingPresenter)presenter).stopPolling();

        super.onStop();
    }

    /**
     * Runs after onStart, so partition is normally loaded here. A decoded image triggers a zone
     * and marker reload; a failed decode draws nothing; no stored path opens the picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (partition != null){
            Log.d(logTag, "onResume() called (mPartition != null)");
            if(partition.getFloorplan() != null){
                Log.d(logTag, "onResume() called (getFloorplan() != null)");

                floorPlanBitmap = BitmapFactory.decodeFile(partition.getFloorplan());

                if (floorPlanBitmap != null) {
                    Log.d(logTag, "onResume() called (image() != null)");
                    loadZones();
                    loadSpritesToCanvas();
                } else {
                    Log.d(logTag, "onResume() called (image() == null)");

                }
            } else {
                Log.d(logTag, "onResume() called (getFloorplan() == null)");
                selectFloorPlan(true);
            }
        }

        // Only logged; nothing here depends on whether the service is running.
        boolean isServiceRunning = presenter != null && presenter.getCloudService() != null;

        Log.d(logTag, "onResume() called [isServiceRunning]" + isServiceRunning);
    }

    /**
     * The zone chooser's listener refers to this instance, so it is closed before the flags and
     * camera Uri are written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        dismissRotateDialog();
        savedInstanceState.putBoolean("selectImageAppIsVisible", selectImageAppVisible);
        savedInstanceState.putBoolean("isDownloadingImage", isDownloadingImage);
        savedInstanceState.putParcelable("imageUri", imageUri);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Binds the cloud service, then loads the cloud by id and the partition by cloud code and
     * partition code from the extras. It also stores this partition as the last floor plan and
     * goes back if the partition does not exist. A SQLException is logged and the method
     * continues; selectFloorPlan catches its own failures.
     */
    @Override
    protected void onStart() {
        super.onStart();
        presenter.bindCloudService();

        try {
            partition_code = getIntent().getExtras().getInt("active_cloud_partition_code");
            int active_cloud_id = getIntent().getExtras().getInt("active_cloud_code");
            active_cloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(active_cloud_id);
            Log.d(logTag, "onStart() called [mPartitionId]" + partition_code + " activecloudId: " + active_cloud_id);
            partition = DatabaseHelper.getInstance().getActiveCloudPartitionDao().getByActiveCloudIdAndCode(active_cloud.getCode(), partition_code);

            PreferencesManager.setLastFloorPlan(JCAMApplication.getAppContext(), partition_code);

            if (partition == null) {
                onBackPressed();
                return;
            }
        } catch (SQLException e) {
            Log.e(logTag, "onStart: ", e);
        }

        selectFloorPlan(true);

        if (toolbar != null) {
            if (partition != null) {
                toolbar.setTitle(partition.getName());
            } else {
                toolbar.setTitle(R.string.title_activity_floor_plan);
            }
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_48dp);
        }
    }


    /**
     * Lets other code mark an image copy in progress; while true, selectFloorPlan opens no picker.
     */
    public static void setDownloadingImage(boolean isDownloadingImage) {
        ActiveCloudFloorPlan.isDownloadingImage = isDownloadingImage;
    }

    /**
     * Order: delete the previous image file if there is one, set the new path, drop the picker,
     * persist and refresh the partition, then reset the presenter. With no partition nothing
     * happens.
     */
    private void saveImage(String image) {
        Log.e("-JFL-", "(saveImage) [ActiveCloudFloorPlan]");

        try{
            if(partition != null){
                if(partition.getFloorplan() != null && !partition.getFloorplan().isEmpty()){
                    ImageHelper.deleteImage(partition.getFloorplan());
                }

                partition.setFloorplan(image);

                if (imageDialog != null) {
                    imageDialog.dismiss();
                    imageDialog = null;
                }

                DatabaseHelper.getInstance().getActiveCloudPartitionDao().update(partition);
                DatabaseHelper.getInstance().getActiveCloudPartitionDao().refresh(partition);

                ((FloorPlanPresenter)presenter).reset();
            }

        }catch (SQLException e){
            Log.e("GeneralError", e.getMessage(),e);
        }
    }

    /**
     * Passes the screen width, height and current orientation to ImageHelper.fixImageOrientation
     * and shows the resulting bitmap.
     */
    private void setNewImageToPanel(String image){
        Log.e("-JFL-", "(setNewImageToPanel)[ActiveCloudFloorPlan] Image Path: " + image);

        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();

        floorPlanBitmap = ImageHelper.fixImageOrientation(image,getOrientation(),w,h);
        panel.setImage(floorPlanBitmap);
    }

    /**
     * Clears the panel and deletes the image file before removing the marker rows and the stored
     * path. SQLExceptions are caught and logged here, not thrown to the caller.
     */
    public void removeFloorPlan() throws SQLException {
        try {
            panel.clearImage();
            ImageHelper.deleteImage(partition.getFloorplan());

            removeFloorPlanPartition();

            partition.setFloorplan(null);
            DatabaseHelper.getInstance().getActiveCloudPartitionDao().update(partition);
            DatabaseHelper.getInstance().getActiveCloudPartitionDao().refresh(partition);

            ((FloorPlanPresenter)presenter).reset();

        } catch (SQLException e) {
            Log.e("GeneralError", e.getMessage(),e);
        }
    }

    /**
     * Removes the image and markers, then returns to ActiveCloudActivity through onBackPressed.
     */
    public void removeFloorPlanAndExit() throws SQLException {
        try {
            removeFloorPlan();
            onBackPressed();

        } catch (SQLException e) {
            Log.e("GeneralError", e.getMessage(),e);
        }
    }

    /**
     * Only dismisses a chooser that is currently added; failures are logged.
     */
    public void dismissRotateDialog() {
        try {
            if (zoneDialog != null) {
                if (zoneDialog.isAdded()) {
                    zoneDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            Log.e(logTag, "dismissFragmentDialogWhenRotate: ", ex);
        }
    }

    /**
     * The camera writes straight to a new file at imageUri; request code 0 marks a camera result
     * in onActivityResult and loadImageFromResult.
     */
    public void captureImage(){
        Log.e("-JFL-", "(imageCaptureMenuOptionTreatment) [ActiveCloudFloorPlan]");

        ((FloorPlanPresenter)presenter).openImagePicker();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUri = Uri.fromFile(ImageHelper.createPictureFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 0);
    }

    /**
     * Bounds are inclusive, from 0 to the image width and height in image coordinates. Any
     * exception, such as a null touch point or image, sends the user back instead of returning
     * false.
     */
    public boolean isTouchInsideImage(){
        try {
            if(touchPoint.x >= 0 && touchPoint.y >= 0 && touchPoint.x <= panel.getImage().getWidth() && touchPoint.y <= panel.getImage().getHeight()){
                return true;
            }
        } catch (Exception e) {
            onBackPressed();
        }
        return false;
    }

    /**
     * Request code 1 marks a gallery pick, later resolved to a file path in loadImageFromResult.
     */
    public void openMediaGallery(){
        Log.e("-JFL-", "(mediaGalleryMenuOptionTreatment) [ActiveCloudFloorPlan]");

        ((FloorPlanPresenter)presenter).openImagePicker();

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Builds a fresh adapter over zones_list. The value the chooser reports is matched against
     * zone ids in addZoneAtPosition, together with the touch point at the moment of choosing.
     */
    public void showAddZoneDialog(){
        try {

            zones_adapter = new ZoneAdapter(this, R.layout.zone_result, zones_list, null);
            zones_adapter.refresh();

            zoneDialog = ZonesDialogFragment.newInstance(zones_list, zones_adapter, new ZonesDialogFragment.ZoneChosenListener() {
                @Override
                public void onZoneChosen(int position) {
                    addZoneAtPosition(position, touchPoint.x, touchPoint.y);
                }
            });
            zoneDialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_AppCompat_Light_Dialog_Alert);
            zoneDialog.show(getFragmentManager(), "dialog_rooms");
        } catch (Exception e) {
            Log.e(logTag, "showAddZoneDialog: ", e);
        }
    }

    @Override
    public void showUpdateDialog(int position) {}

    /**
     * Set to false after every picker result; while true, the picker is not reopened.
     */
    public void setSelectImageAppVisible(boolean selectImageAppVisible) {
        this.selectImageAppVisible = selectImageAppVisible;
    }

    /**
     * Only request codes 0 and 1 are handled. On any failure the loading view, the downloading
     * flag and the orientation lock are reset, so the screen does not stay blocked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e("-JFL-", "(onActivityResult) [ActiveCloudFloorPlan] onGetNewImage");

        if (requestCode == 0 || requestCode == 1) {
            try {
                handleNewImageResult(resultCode, requestCode, data);
            } catch (Exception e) {
                Log.e("GeneralError", e.getMessage(),e);
                hideLoading();
                isDownloadingImage = false;
                setOrientationLocked(false);
            }
        }
    }

    /**
     * Clears the stored last floor plan (-1) and starts ActiveCloudActivity with the original
     * extras plus the master flag before finishing.
     */
    @Override
    public void onBackPressed() {
        PreferencesManager.setLastFloorPlan(JCAMApplication.getAppContext(), -1);

        final Intent intent = new Intent(ActiveCloudFloorPlan.this, ActiveCloudActivity.class);
        intent.putExtra("active_cloud_is_master", active_cloud.isMaster());
        intent.putExtras(extras);
        startActivity(intent);

        super.onBackPressed();
        finish();
    }

    /**
     * Stores the touch in image coordinates for the long click and the zone chooser; returning
     * false lets the touch go on to other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchPoint = panel.toImageCoordinates(new Point((int) event.getX(), (int) event.getY()));

        return false;
    }

    /**
     * Not cancelable, so the user must act on the invalid token dialog.
     */
    public void showInvalidTokenError(){
        try {
            InvalidTokenDialog dialog = InvalidTokenDialog.newInstance(getSupportFragmentManager(),getString(R.string.dialog_invalid_token));
            dialog.setCancelable(false);
            dialog.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.showDialog(getSupportFragmentManager());
        } catch (Exception e) {
            Log.e(logTag, "onShowError: ", e);
        }
    }

    /**
     * Clears the stored login state, account, password and token, and drops any live connection to
     * a cloud before showing the invalid token dialog.
     */
    @Override
    public void showLoginRequired(){
        PreferencesManager.setUserIsLogin(JCAMApplication.getAppContext(), false);
        PreferencesManager.setLastUserEmail(JCAMApplication.getAppContext());
        PreferencesManager.clearAccount(JCAMApplication.getAppContext());
        PreferencesManager.clearUserPassword(JCAMApplication.getAppContext());
        PreferencesManager.clearAccountToken(JCAMApplication.getAppContext());

        if(CommunicationManager.getInstance().isConnected() || presenter.getCloudService().getConnectedActiveCloud() != null) {
            CommunicationManager.getInstance().disconnect();
            presenter.getCloudService().setConnectedActiveCloud(null);
        }
        showInvalidTokenError();
    }

    /**
     * On success it shows loading, marks a download in progress (which blocks the picker) and
     * locks orientation while the copy runs. The callback saves the path, shows the image, deletes
     * old markers and recolors, then always reloads and unlocks, even after a logged failure. A
     * cancelled result drops the picker reference and offers the picker again.
     */
    private void handleNewImageResult(int resultCode, int requestCode, Intent data) throws IOException, SQLException{
        Log.e("-JFL-", "(onGetNewImage) [ActiveCloudFloorPlan] Result Code == OK ? " + (resultCode == RESULT_OK));

        if (resultCode == RESULT_OK) {
            showLoading(getString(R.string.retrieving_image));
            isDownloadingImage = true;
            setOrientationLocked(true);
            loadImageFromResult(data, requestCode, new ImageHelper.ImageCopyCallback() {
                @Override
                public void onCopied(String imagePath) throws SQLException {
                    try{
                        saveImage(imagePath);
                        setNewImageToPanel(imagePath);

                        removeFloorPlanPartition();

                        updateSpriteColors();
                    }catch(Exception ex){
                        Log.e(logTag, ex.getMessage(), ex);
                        hideLoading();
                        isDownloadingImage = false;
                        setOrientationLocked(false);
                    }

                    showActiveCloud(active_cloud);
                    hideLoading();
                    isDownloadingImage = false;
                    setOrientationLocked(false);
                }
            });
        } else {
            imageDialog = null;
            selectFloorPlan(true);
        }
        setSelectImageAppVisible(false);
    }

    /**
     * For a gallery pick, the content Uri is queried for its DATA column to get a file path, and
     * the cursor is always closed; if the query returns null, the initial value is passed on
     * unchanged. ImageHelper.copyOrDownloadImage then calls the callback.
     */
    public void loadImageFromResult(Intent data, int requestCode, ImageHelper.ImageCopyCallback imageCopyCallback) throws IOException, SQLException {
        String fileLocation = "";

        if (requestCode == 1) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(
                    selectedImage, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    fileLocation = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
            }
            ImageHelper.copyOrDownloadImage(fileLocation, imageCopyCallback);
        } else {
            // camera pictures are already written to imageUri
            imageCopyCallback.onCopied(imageUri.getPath());
        }
    }

    /**
     * Without a connected cloud, the user is sent back to the places list. Otherwise polling
     * starts, and the bind name and partition code are recorded in the service.
     */
    @Override
    public void onServiceBound() {
        super.onServiceBound();

        if (!presenter.getCloudService().hasConnectedActiveCloud()) {
            navigateBackToMyPlaces();
        } else {
            this.serviceBound = true;

            ((ActiveCloudPullPresenter)presenter).pollActiveCloud("", null);
            if (presenter.getCloudService() != null) {
                presenter.getCloudService().saveCurrentBind("floor_plan_activity");
                presenter.getCloudService().savePartitionCode(partition_code);
            }
        }
    }

    /**
     * Opens the picker only when there is no floor plan, no picker is held, no picker app is open,
     * no pickImage fragment exists and no image is being copied. Failures, such as a null
     * partition, are logged.
     */
    public void selectFloorPlan(boolean isOnStart) {
        try{

            if(partition.getFloorplan() == null && imageDialog == null && !selectImageAppVisible){
                Log.d(logTag, "selectFloorPlan: isDownloadingImage :> " + isDownloadingImage);
                if(getFragmentManager().findFragmentByTag("pickImage") == null && !isDownloadingImage) {
                    imageDialog = ImagePickDialog.newInstanceOnStart("ActiveCloudFloorPlanActivity", isOnStart);
                    imageDialog.setStyle(DialogFragment.STYLE_NORMAL,
                            R.style.Theme_AppCompat_Light_Dialog_Alert);
                    imageDialog.setCancelable(true);
                    imageDialog.show(getFragmentManager(), "pickImage");
                }
            }
        }catch (Exception e){
            Log.e(logTag, "selectFloorPlan: ", e);
        }
    }

    /**
     * From API 18 the system's LOCKED mode is used; earlier versions map the current rotation to a
     * fixed orientation. For example, ROTATION_90 becomes LANDSCAPE and ROTATION_0 falls to
     * PORTRAIT. Unlocking always returns to UNSPECIFIED.
     */
    protected void setOrientationLocked(boolean status) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(status
                    ? ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            if (status) {
                switch (getWindowManager().getDefaultDisplay().getRotation()) {
                    case Surface.ROTATION_90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                    case Surface.ROTATION_180:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    break;
                    case Surface.ROTATION_270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    break;
                    default:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Creates the floor plan presenter and stores it under the key from getPresenterName.
     */
    @Override
    protected void attachPresenter(CloudView view) {
        presenter = new FloorPlanPresenter((ActiveCloudStatusView) view);
        fragmentHelper.storePresenter(getPresenterName(), presenter);
    }

    /**
     * A null argument reloads the cloud from the database by the intent's cloud id. The partition
     * is then looked up again by cloud code and the current partition's code description, and the
     * screen goes back if it is gone. The adapter gets the reloaded zones and is refreshed only
     * when their count changed; markers are then redrawn.
     */
    @Override
    public void showActiveCloud(ActiveCloud active_cloud) {
        try {

            if (active_cloud != null) {
                this.active_cloud = active_cloud;
            } else {
                this.active_cloud = DatabaseHelper.getInstance().getActiveCloudDao().queryForId(getIntent().getExtras().getInt("active_cloud_code"));
            }
            partition = DatabaseHelper.getInstance().getActiveCloudPartitionDao().getByActiveCloudIdAndCode(this.active_cloud.getCode(), partition.getCode().getDescription());

            if (partition == null) {
                onBackPressed();
                return;
            }

            Log.d(logTag, "onUpdateUI: " + partition.getName() + " " + partition.getId());

            loadZones();

            if (zones_adapter != null) {
                ArrayList<ActiveCloudZone> old_list
                        = zones_adapter.getZones();
                zones_adapter.setZones(zones_list);
                if (old_list.size() != zones_list.size()) {
                    zones_adapter.refresh();
                }
            }
            loadSpritesToCanvas();

        } catch (SQLException e) {
            Log.e(logTag, "onUpdateUI: ", e);
        }
    }
    /**
     * The label is the zone code description, trimmed and lowercased, with "zona " and "zone "
     * removed; for example "Zone 3" becomes "3". The stored position and placement scale go to the
     * panel unchanged.
     */
    private void addSpriteToPanel(ActiveCloudFloorPlanZone floorPlanZone){
        Log.i("-JFL-", "(addSpriteToPanel) [ActiveCloudFloorPlan]");

        Panel.PanelColor color = getSpriteColor(floorPlanZone.getZone());
        String text = floorPlanZone.getZone().getCode().getDescription().trim();
        text = text.toLowerCase().replace("zona ","").replace("zone ","");
        panel.addSprite(floorPlanZone.getId(), text,floorPlanZone.getPosX(), floorPlanZone.getPosY(), floorPlanZone.getScale(), color);
    }

    /**
     * Closed is green, open blue, inhibited gray, fire red. Short, low battery, tamper and lost
     * sensor communication are yellow; disabled and any other status are black.
     */
    private Panel.PanelColor getSpriteColor(ActiveCloudZone z){
        Log.i("-JFL-", "(getSpriteColor) [ActiveCloudFloorPlan]");

        Panel.PanelColor color;
        switch (z.getStatus()){
            case ZONE_CLOSED_ZONE:
            color = Panel.PanelColor.GREEN;
            break;
            case ZONE_OPENED_ZONE:
            color = Panel.PanelColor.BLUE;
            break;
            case ZONE_INHIBIT:
            color = Panel.PanelColor.GRAY;
            break;
            case ZONE_ZONE_IN_SHORT:
            case ZONE_LOW_BATTERY:
            case ZONE_OPENED_TAMPER:
            case ZONE_OPENNED_TAMPER:
            case ZONE_NO_SENSOR_COMMUNICATION:
            color = Panel.PanelColor.YELLOW;
            break;
            case ZONE_ON_FIRE:
            color = Panel.PanelColor.RED;
            break;
            case ZONE_DISABLED:
            default:
            color = Panel.PanelColor.BLACK;
            break;
        }

        return color;
    }

    /**
     * The confirmation carries the marker id and shows the zone name in quotes; any failure is
     * only logged.
     */
    public void confirmDeleteZone(String zone_name, int id_zone) {
        try{
            String text = getResources().getString(R.string.deleting_zone_confirmation)
                    + " \"" + zone_name + "\"?";

            dialog = DeleteConfirmationDialog.newInstance(
                "ActiveCloudFloorPlanActivity", "deleting_zone", id_zone,
                getResources().getString(R.string.deleting_zone), text,
                getResources().getString(R.string.dialog_delete)
            );
            dialog.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(),"");
        }catch (Exception e) {
            Log.e("GeneralError", e.getMessage(),e);
        }
    }

    /**
     * Creates a marker row for each zone whose id matches, storing the touch position and the
     * current panel scale so findZoneAtTouch can rescale it later. showActiveCloud(null) then
     * reloads and redraws from the database whether or not a zone matched.
     */
    private void addZoneAtPosition(int zone_id, double posX, double posY) {
        for (ActiveCloudZone zone: zones_list) {
            if(zone.getId() == zone_id) {
                ActiveCloudFloorPlanZone floorPlanZone = new ActiveCloudFloorPlanZone();
                floorPlanZone.setPartition(partition);
                floorPlanZone.setZone(zone);
                floorPlanZone.setPosX(posX);
                floorPlanZone.setPosY(posY);
                floorPlanZone.setScale(panel.getScale());
                try {

                    DatabaseHelper.getInstance().getActiveCloudFloorPlanZoneDao().create(floorPlanZone);
                    zones.add(floorPlanZone);
                    loadSpritesToCanvas();
                } catch (SQLException e) {
                    Log.e(logTag, "addZoneAtPosition: ", e);
                }
            }
        }

        showActiveCloud(null);
    }

    /**
     * Deletes the stored marker by its own id and its sprite, then reloads; a SQLException skips
     * the sprite removal but the reload still runs.
     */
    public void removeZone(Integer idZone) {
        try {
            ActiveCloudFloorPlanZone floorPlanZone = DatabaseHelper.getInstance().getActiveCloudFloorPlanZoneDao().queryForId(idZone);
            DatabaseHelper.getInstance().getActiveCloudFloorPlanZoneDao().delete(floorPlanZone);
            panel.removeSprite(idZone);
        }catch (SQLException e) {
            Log.e("GeneralError", e.getMessage(),e);
        }

        showActiveCloud(null);
    }


}
