/*
 * Shows one alarm partition's floor plan image and lets the user pin the partition's zones onto it
 * as coloured markers, which are stored per partition in the local database. The partition id
 * comes from the launching intent or the saved state, and the partition itself is looked up on the
 * connected alarm station. A long press on a marker asks to delete it, while a long press on an
 * empty spot of the image opens a zone selection dialog; a chosen zone arrives through a local
 * broadcast, is stored with its image position and the current canvas scale, and the markers are
 * redrawn. A new image comes from the gallery or the camera, is copied, saved as the partition's
 * floor plan path, and replaces all old markers. Each UI update re-fetches the partition by code
 * and syncs the markers: markers of zones that left the partition are deleted, and the rest are
 * recoloured by zone status.
 */
package br.com.brisaro.am.iot.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.TextView;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.adapter.ZoneAdapter;
import br.com.brisaro.am.iot.association.ConnectionPresenter;
import br.com.brisaro.am.iot.cloud.CustomErrorDialog;
import br.com.brisaro.am.iot.cloud.WaitDialog;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.dialog.ConnectingDialog;
import br.com.brisaro.am.iot.dialog.DeleteConfirmationDialog;
import br.com.brisaro.am.iot.dialog.ImagePickDialog;
import br.com.brisaro.am.iot.dialog.ReconnectDialog;
import br.com.brisaro.am.iot.dialog.ZoneSelectionDialog;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.FloorplanZone;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.m.PresenterView;
import br.com.brisaro.am.iot.utils.ConnectionHelper;
import br.com.brisaro.am.iot.utils.ImageHelper;
import br.com.brisaro.am.iot.utils.InvalidTokenDialogHelper;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.Listener;
import br.com.brisaro.am.iot.utils.Panel;
import br.com.brisaro.am.iot.utils.PreferencesManager;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Activity that is the view for the connection presenter's callbacks, the touch listener of the
 * image canvas, the canvas-changed listener (onEvent) and a reconnect listener.
 */
public class FloorPlanActivity extends BaseActivity implements PresenterView, View.OnTouchListener, Listener, ConnectionPresenter.ReconnectListener {

    private Toolbar toolbar;
    private RelativeLayout mainLayout;
    /**
     * Canvas that holds the floor plan bitmap and the zone markers; bound in bindViews and null
     * until setUpUi first runs.
     */
    private Panel imageCanvas = null;
    private LinearLayout legendLayout;

    /**
     * Posts the delayed long-touch runnable; all of its callbacks are cleared on ACTION_UP and in
     * onStop.
     */
    private Handler handler = new Handler();
    private ZoneSelectionDialog zoneDialog;
    private Runnable touchRunnable = null;
    private Partition partition = null;
    private ZoneSelectReceiver zoneReceiver;
    /**
     * Ids of the partition's current zones, rebuilt in setUpUi and onUpdateUI and passed to
     * syncZones.
     */
    private List<Integer> zoneIds;
    private ZoneAdapter zoneAdapter;
    /**
     * Last touch position in image coordinates, written by onTouch before the long-click listener
     * reads it; null until the first touch.
     */
    private Point touchPoint = null;
    private ImagePickDialog imagePickerDialog;
    private DeleteConfirmationDialog confirmDialog;
    /**
     * Decoded floor plan image, loaded from the partition's path in setUpUi and onResume and drawn
     * by setImageToCanvas.
     */
    private Bitmap floorplanBitmap = null;
    /**
     * Working copy of the partition's zones; it feeds the zone selection adapter and is searched
     * by addZoneToFloorplan.
     */
    private ArrayList<Zone> zones = new ArrayList<>();
    /**
     * True while an external image picker is open; showFloorPlanPicker stays quiet while it is
     * set, and it survives recreation through the saved state.
     */
    private boolean selectImageAppVisible = false;
    private boolean legendVisible = false;
    protected WaitDialog waitDialog;
    private ConnectionPresenter connectionManager;

    /**
     * Static and also saved in the instance state, so the camera output path is still known when
     * the result arrives after the activity was recreated.
     */
    private static Uri cameraImageUri;
    /**
     * -1 means the id has not been read yet; getPartitionFromIntent reads the intent only in that
     * case, so a restored id wins over the intent.
     */
    private int partitionId = -1;
    /**
     * Static flag set while a picked image is being copied; it keeps showFloorPlanPicker from
     * opening a picker over the running copy.
     */
    private static boolean isDownloadingImage;
    /**
     * Set on return from the image app so that the next showMessage call is swallowed once instead
     * of disconnecting.
     */
    private boolean backFromGetNewImage = false;

    @Override
    public void showInvalidTokenDialog() {
		InvalidTokenDialogHelper.showInvalidTokenDialog(getSupportFragmentManager(), this);
	}
	
	
	/**
	 * Clears and refills the same list object from the partition, so the field keeps its identity;
	 * the list ends up empty when the partition has no zones.
	 */
	private void refreshZones() {
        if (zones == null) zones = new ArrayList<>();
        zones.clear();
		if (!partition.getZones().isEmpty())
			zones.addAll(partition.getZones());
	}

	/**
	 * Drops the authenticated state, then starts the places screen as a new task that clears the
	 * back stack, and finishes this activity.
	 */
	private void returnToMyPlaces() {
		CommunicationManager.getInstance().setAuthenticated(false);
		Intent intent = new Intent(FloorPlanActivity.this, MyPlacesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Receives a chosen zone from the SELECT_ZONES local broadcast; any missing extra falls back
	 * to 0.
	 */
	private class ZoneSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id and coordinates are read from the intent extras and handed on unchanged; an
            // id of 0 matches a zone only if a zone really has that id.
            addZoneToFloorplan(intent.getIntExtra("SELECTED_ZONE_ID", 0), intent.getDoubleExtra("SELECTED_ZONE_X", 0), intent.getDoubleExtra("SELECTED_ZONE_Y", 0));
        }
    }

    /**
     * Leaves the screen when the partition is inactive or the current user profile cannot reach
     * it; Throwable is caught so that a missing station or profile is logged instead of crashing
     * the update.
     */
    private void checkUserAccess() {
        try {
            AlarmStation currentStation = CommunicationManager.getInstance().getAlarmStation();
            if (!(partition.isActive() && currentStation.getUserProfile().isAccessiblePartition(partition))) {
                onBackPressed();
                finish();
            }
        } catch (Throwable ex) {
            Log.e("GeneralError", ex.getMessage(), ex);
        }
    }

    /**
     * Deletes every stored marker row for the partition and clears the sprites from the canvas; it
     * runs after a new image is set and when the image is deleted, so no marker outlives its
     * image.
     */
    private void savePartition() throws SQLException {
        DatabaseHelper.getInstance().getFloorplanZoneDao().deleteByPartition(partition);
        imageCanvas.clearSprites();
    }

    /**
     * Opens the confirmation for removing the floor plan; the "deleting_floor_plan" key tells
     * which action the dialog confirms.
     */
    private void showDeleteImageDialog() {

        String confirmMessage = getResources().getString(R.string.removing_image_confirmation);
        String title = getResources().getString(R.string.removing_image);
        String okText = getResources().getString(R.string.dialog_delete);

        try {
            confirmDialog = DeleteConfirmationDialog.newInstance(FloorPlanActivity.class.getSimpleName(), "deleting_floor_plan", title, confirmMessage, okText);
            confirmDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            confirmDialog.setCancelable(true);
            confirmDialog.show(getSupportFragmentManager(), "");
        } catch (Exception ex) {
            Log.e(FloorPlanActivity.class.getSimpleName(), "deleteImageMenuOptionTreatment: ", ex);
        }
    }

	/**
	 * Hides the gray and black legend captions when the application's device id contains the given
	 * marker; it must run after setContentView, since it looks those views up.
	 */
	private void hideLegendTextForEcr() {
		JCAMApplication mApp = (JCAMApplication) getApplicationContext();
        if (mApp.getAppDeviceId().contains("ecr18cloud")) {
    		TextView legendTextGray = (TextView) findViewById(R.id.legend_text_gray);
    		TextView legendTextBlack = (TextView) findViewById(R.id.legend_text_black);

            legendTextGray.setVisibility(View.GONE);
            legendTextBlack.setVisibility(View.GONE);	
		}
	}
	
	
    /**
     * Opens the confirmation for replacing the image; the "editing_floor_plan" key tells which
     * action the dialog confirms.
     */
    private void showEditImageDialog() {
        String confirmMessage = getResources().getString(R.string.replace_image_confirmation);
        String title = getResources().getString(R.string.editing_image);
        String okText = getResources().getString(R.string.dialog_ok);

        try {
            confirmDialog = DeleteConfirmationDialog.newInstance(FloorPlanActivity.class.getSimpleName(), "editing_floor_plan", title, confirmMessage, okText);
            confirmDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            confirmDialog.setCancelable(true);
            confirmDialog.show(getSupportFragmentManager(), "");
        } catch (Exception ex) {
            Log.e(FloorPlanActivity.class.getSimpleName(), "editFloorPlanConfirmation: ", ex);
        }
    }

    /**
     * Returns null when no station is connected. Otherwise the id is read from the intent only
     * when it was not restored, recorded as the last opened floor plan, and resolved on the
     * current station.
     */
    private Partition getPartitionFromIntent() {
        Log.d("FloorPlanActivity", "getPartitionFromIntent() called");
        if (CommunicationManager.getInstance().isConnected()) {
            Intent data = getIntent();
            if (partitionId == -1) {
                // getExtras() is used directly here, so the launching intent is expected to carry
                // the PartitionID extra.
                partitionId = data.getExtras().getInt("PartitionID");
            }
            PreferencesManager.setLastFloorPlan(JCAMApplication.getAppContext(), partitionId);
            Log.d("FloorPlanActivity", "getPartitionFromIntent() called: " + partitionId);
            return CommunicationManager.getInstance().getAlarmStation().findPartitionById(partitionId);
        }
        return null;
    }

    /**
     * Maps the configuration to portrait or landscape; any other value, such as a square screen,
     * gives ORIENTATION_UNDEFINED.
     */
    private int getScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            return Configuration.ORIENTATION_PORTRAIT;
        else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return Configuration.ORIENTATION_LANDSCAPE;
        return Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * Collects the ids of the partition's zones in the partition's own order; syncZones uses the
     * list to decide which markers to keep.
     */
    private List<Integer> getZoneIds() {
        List<Integer> zoneIds = new ArrayList<>();
        for (Zone zone : partition.getZones()) {
            zoneIds.add(zone.getID());
        }
        return zoneIds;
    }

    /**
     * Returns the first stored marker within 35 pixels of the last touch. Each position is divided
     * by the scale it was saved at and multiplied by the current canvas scale. For example, posX
     * 200 saved at scale 2 with canvas scale 1 gives 100; a touch at x 120 on the same y is 20
     * away, so it is a hit. Returns null on no hit or on a database error, and it needs touchPoint
     * to be set.
     */
    private FloorplanZone findZoneAtTouch() {
        try {
            for (FloorplanZone floorplanZone : DatabaseHelper.getInstance().getFloorplanZoneDao().queryByPartition(partition)) {
                if (Math.sqrt(
                        Math.pow(touchPoint.x - (floorplanZone.getPosX() / floorplanZone.getScale()) * imageCanvas.getScale(), 2)
                                + Math.pow(touchPoint.y - (floorplanZone.getPosY() / floorplanZone.getScale()) * imageCanvas.getScale(), 2))

                        < 35) {
                    return floorplanZone;
                }
            }
            return null;
        } catch (SQLException ex) {
            Log.e("GeneralError", ex.getMessage(), ex);
            return null;
        }
    }

    /**
     * Draws the decoded bitmap only if the stored file still exists. If the path points to a
     * deleted file it is cleared in memory only; onPause later writes the partition back.
     */
    private void setImageToCanvas() {
        Log.d("FloorPlan", "setImageToCanvas() called");
        if (partition.getFloorplan() != null && !partition.getFloorplan().isEmpty()) {
            if (new File(partition.getFloorplan()).exists()) {
                imageCanvas.setImage(floorplanBitmap);
            } else {
                partition.setFloorplan(null);
            }
        }
    }

    /**
     * Rebuilds every marker from the database, clearing the canvas first so no sprite appears
     * twice; the local list here shadows the zones field.
     */
    private void setSpritesToCanvas() {
        Log.d("FloorPlan", "setSpritesToCanvas() called");
        imageCanvas.clearSprites();
        try {
            List<FloorplanZone> zones = DatabaseHelper.getInstance().getFloorplanZoneDao().queryByPartition(partition);
            Log.d("FloorPlan", "setSpritesToCanvas() partition: " + partition);
            for (FloorplanZone floorplanZone : zones) {
                Log.w("FloorPlan", "floorplanZone: " + floorplanZone.getId());
                addSpriteToPanel(floorplanZone);
            }

        } catch (SQLException e) {
            Log.w("FloorPlan", e.getMessage());
            Log.e("GeneralError", e.getMessage(), e);
        }
    }

    /**
     * Runs on every onStart and again after a reconnect. It binds the views, resolves the
     * partition, and with an image re-registers the zone receiver. Without an image it opens the
     * picker, and with no partition it only logs.
     */
    private void setUpUi() {
        bindViews();
        partition = getPartitionFromIntent();
        if (partition != null) {
            this.zoneIds = getZoneIds();
            if (this.partition.getFloorplan() != null) {
                try {
                    // The old receiver is removed before a new one is registered, so repeated
                    // setUpUi calls never leave two receivers that would each add the same zone; a
                    // failure here is only logged.
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.zoneReceiver);
                } catch (Exception ex) {
                    Log.e("FloorPlanActivity", "setUpUi: ", ex);
                }
                zoneReceiver = new ZoneSelectReceiver();
                final IntentFilter filter = new IntentFilter("br.com.brisaro.am.iot.SELECT_ZONES");
                LocalBroadcastManager.getInstance(this).registerReceiver(zoneReceiver, filter);
                refreshZones();
                this.floorplanBitmap = BitmapFactory.decodeFile(this.partition.getFloorplan());
                Log.d("FloorPlan", "setUpUi() image: " + this.partition.getFloorplan());
                setSpritesToCanvas();
            } else showFloorPlanPicker(true);
        } else {
            Log.d("FloorPlan", "setUpUi() called is partition null!!!");
        }

        // Reads the position written by the preceding onTouch. A hit on a marker asks to delete
        // it; otherwise a press inside the image opens the zone chooser, or an error when the
        // partition has no zones. Returning false leaves the event unconsumed.
        mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                FloorplanZone floorplanZone = findZoneAtTouch();
                if (floorplanZone != null) {
                    deleteZone(floorplanZone.getZone().getID(), floorplanZone.getId());
                } else if (isTouchInsideCanvas()) {
                    if (zones.isEmpty()) {
                        CustomErrorDialog cd = CustomErrorDialog.newInstance(getSupportFragmentManager(), getString(R.string.empty_zone_list));
                        try {
                            cd.showDialog(getSupportFragmentManager());
                        } catch (Exception e) {
                            Log.e("-APP-", e.getMessage());
                        }
                    } else {
                        showAddZoneDialog(touchPoint.x, touchPoint.y);
                    }
                }
                return false;
            }
        });

        // The toolbar is looked up again only if it is missing, then titled with the partition
        // name, or with the generic title when no partition was found.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }

        if (toolbar != null) {
            if (partition != null) {
                toolbar.setTitle(partition.getName());
            } else
                toolbar.setTitle(R.string.title_activity_floor_plan);
            toolbar.setNavigationIcon(R.drawable.ic_action_back);
        }
    }
	
	/**
	 * Flips the legend's visibility; while it is shown, any touch on the legend hides it again.
	 */
	private void toggleLegend() {
		if (legendVisible) {
            legendLayout.setVisibility(View.GONE);
			legendVisible = false;
  	
		} else {
            legendLayout.setVisibility(View.VISIBLE);
			legendLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
			legendVisible = true;
			legendLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
                    legendLayout.setVisibility(View.GONE);
                    legendVisible = false;
					return false;
				}
			});			
		}
	}

    /**
     * Deletes the previous image file first, so replacing the image leaves no orphan file. It then
     * stores the new path, dismisses the picker and persists the partition; without a partition it
     * does nothing.
     */
    private void setFloorplanPath(String path) {
        try {
            if (null != partition) {
                if (partition.getFloorplan() != null && !partition.getFloorplan().isEmpty())
                    ImageHelper.deleteImage(partition.getFloorplan());
                partition.setFloorplan(path);
                if (imagePickerDialog != null) {
                    imagePickerDialog.dismiss();
                    imagePickerDialog = null;
                }
                DatabaseHelper.getInstance().getPartitionDao().update(partition);
            }
        } catch (SQLException ex) {
            Log.e("GeneralError", ex.getMessage(), ex);
        }
    }

    /**
     * Hands the path to ImageHelper together with the current orientation and the display's width
     * and height, so the canvas gets an image fitted to this screen.
     */
    private void loadImageToCanvas(String path) {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        imageCanvas.setImage(ImageHelper.fixImageOrientation(path, getScreenOrientation(), width, height));
    }

	/**
	 * Canvas-changed callback; it re-applies the floor plan bitmap when a partition is loaded.
	 */
	@Override
    public void onEvent() {
        if (partition != null) {
            setImageToCanvas();
        }
    }

    /**
     * Order matters: clear the canvas, delete the file, drop all markers, and only then null the
     * path, because the earlier steps still read it. The null path is persisted by onPause.
     */
    public void deleteFloorplan() throws SQLException {
        try {
            imageCanvas.clearImage();
            ImageHelper.deleteImage(partition.getFloorplan());
            savePartition();
            partition.setFloorplan(null);
        } catch (SQLException ex) {
            Log.e("GeneralError", ex.getMessage(), ex);
        }
    }

    /**
     * Same steps as deleteFloorplan, then leaves through onBackPressed.
     */
    public void deleteFloorplanAndExit() throws SQLException {
        try {
            imageCanvas.clearImage();
            ImageHelper.deleteImage(partition.getFloorplan());
            savePartition();
            partition.setFloorplan(null);
            onBackPressed();
        } catch (SQLException ex) {
            Log.e("GeneralError", ex.getMessage(), ex);
        }
    }

    /**
     * Called from onSaveInstanceState so the zone chooser, which holds an adapter of this
     * instance, is closed before a rotation instead of being restored without it.
     */
    public void dismissZoneDialogOnRotate() {
        try {
            if (zoneDialog != null && zoneDialog.isAdded())
                zoneDialog.dismiss();
        } catch (Exception ex) {
            Log.e("FloorPlanActivity", "dismissFragmentDialogWhenRotate: ", ex);
        }
    }

	/**
	 * Request code 0 marks a camera result in onActivityResult. The target file URI is kept
	 * statically, because the camera writes to it and returns no data.
	 */
	public void takePicture() {
        CommunicationManager.getInstance().setNotifications(true);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImageUri = Uri.fromFile(ImageHelper.createPictureFile());
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
		startActivityForResult(cameraIntent, 0);
	}

	/**
	 * Must run before any use of imageCanvas, legendLayout or mainLayout. It also routes the
	 * canvas's touches to onTouch and its change events to onEvent.
	 */
	public void bindViews() {
		this.imageCanvas = (Panel) findViewById(R.id.image_canvas);
		this.legendLayout = (LinearLayout) findViewById(R.id.zone_item_root_legend_layout);
		this.mainLayout = (RelativeLayout) findViewById(R.id.main_relative_layout);
        this.imageCanvas.setOnTouchListener(this);
        this.imageCanvas.setCanvasChangedListener(this);
	}

	/**
	 * Checks the touch, in image coordinates, against the bitmap's bounds with both edges
	 * included; for example x equal to the image width still counts. With no image it is false.
	 */
	public boolean isTouchInsideCanvas() {
		if (imageCanvas.getImage() == null)
			return false;
		return touchPoint.x >= 0 && touchPoint.y >= 0 &&
				touchPoint.x <= imageCanvas.getImage().getWidth() && touchPoint.y <= imageCanvas.getImage().getHeight();
	}
	
	/**
	 * Request code 1 marks a gallery result, and readImagePath resolves it through the media
	 * store.
	 */
	public void pickImageFromGallery() {
        CommunicationManager.getInstance().setNotifications(true);
		Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		galleryIntent.setType("image/*");
		startActivityForResult(galleryIntent, 1);
	}

    /**
     * The notice cannot be dismissed by cancelling; confirming it always returns to the places
     * screen.
     */
    @Override
    public void showNotice(final String message) {
        try {
            CustomErrorDialog cd = CustomErrorDialog.newInstance(getSupportFragmentManager(), message, () -> returnToMyPlaces());
            cd.setCancelable(false);
            cd.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            cd.showDialog(getSupportFragmentManager());
        } catch (Exception e) {
            Log.e("FloorPlanActivity", "showAlarmStationConnectError: ", e);
        }
    }

    /**
     * Only camera (0) and gallery (1) results are handled; any exception while processing them is
     * logged, not thrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 || requestCode == 1) {
            try {
                handleActivityResult(resultCode, requestCode, data);
            } catch (Exception ex) {
                Log.e("GeneralError", ex.getMessage(), ex);
            }
        }
	}

    /**
     * Resets the stored last floor plan to -1 so this screen is not reopened. It then restarts the
     * tab screen as a fresh task and finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PreferencesManager.setLastFloorPlan(JCAMApplication.getAppContext(), -1);
        Intent backIntent = new Intent(this, TabActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backIntent);
        finish();
    }

    @Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	/**
	 * Restores the picker flag, partition id, copy flag and camera URI, and records the restored
	 * id as the last floor plan. The partition UI is built later in onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.selectImageAppVisible = savedInstanceState.getBoolean("selectImageAppIsVisible");
            this.partitionId = savedInstanceState.getInt("PartitionID");
            isDownloadingImage = savedInstanceState.getBoolean("isDownloadingImage");
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
            PreferencesManager.setLastFloorPlan(JCAMApplication.getAppContext(), this.partitionId);
        }

		setContentView(R.layout.activity_floor_plan_image);
		
		hideLegendTextForEcr();
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle(R.string.title_name);
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_floorplan, menu);
		return true;
	}

	/**
	 * The remove and edit entries hide an open legend before their confirmation dialog; home also
	 * hides it and then navigates back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				if (legendVisible) {
                    legendLayout.setVisibility(View.GONE);
					legendVisible = false;
		  			
	  			}
				onBackPressed();
				return super.onOptionsItemSelected(item);
            case R.id.menu_remove:
	  			if (legendVisible) {
                    legendLayout.setVisibility(View.GONE);
                    legendVisible = false;

	  			}
	  			showDeleteImageDialog();
	  			return true;
			case R.id.menu_legend:
				toggleLegend();
				return true;
			case R.id.edit_floor_plan :
	  			if (legendVisible) {
                    legendLayout.setVisibility(View.GONE);
                    legendVisible = false;

	  			}
				showEditImageDialog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
    /**
     * Writes the partition back on every pause, which persists floor plan path changes made in
     * memory. A failure is only logged.
     */
    @Override
    public void onPause() {
        super.onPause();
      	try {
            DatabaseHelper.getInstance().getPartitionDao().update(partition);
    	} catch (SQLException ex) {
            Log.e("GeneralError", ex.getMessage(), ex);
    	}
    }
    
    /**
     * Without a current station it returns to the places screen. Otherwise it attaches to the
     * shared presenter, re-decodes the image and redraws the markers, or opens the picker if the
     * partition has no image.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (CommunicationManager.getInstance().getCurrentStation() == null) {
            returnToMyPlaces();
        } else {
            connectionManager = ConnectionPresenter.getInstance();
            connectionManager.setView(this);
            if (partition != null) {
                if (partition.getFloorplan() != null) {
                    floorplanBitmap = BitmapFactory.decodeFile(partition.getFloorplan());
                    // Markers are redrawn only when the file decoded; an unreadable image leaves
                    // the canvas unchanged.
                    if (floorplanBitmap != null) {
                        refreshZones();
                        setSpritesToCanvas();
                    }
                } else {
                    showFloorPlanPicker(true);
                }
            }
        }
    }

    /**
     * The zone chooser is dismissed before saving. The remaining fields are saved for onCreate to
     * restore after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        dismissZoneDialogOnRotate();
        savedInstanceState.putBoolean("selectImageAppIsVisible", selectImageAppVisible);
        savedInstanceState.putBoolean("isDownloadingImage", isDownloadingImage);
        savedInstanceState.putInt("PartitionID", partitionId);
        savedInstanceState.putParcelable("cameraImageUri", cameraImageUri);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        setUpUi();
    }

    /**
     * Unregisters the zone receiver and drops any pending delayed touch work. It also releases the
     * image from the canvas; onStart and onResume load it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(zoneReceiver);
        } catch (Exception ex) {
            Log.e("FloorPlanActivity", "onStop: ", ex);
        }
        handler.removeCallbacksAndMessages(null);
        imageCanvas.clearImage();
    }

	/**
	 * On ACTION_DOWN with an image, schedules the long-touch runnable 1500 ms later. Every event
	 * updates touchPoint in image coordinates, and returning false lets the long-click listener
	 * still fire.
	 */
	@Override
    public boolean onTouch(View v, MotionEvent event) {
        if (partition != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (partition.getFloorplan() != null) {
                    handler.postDelayed(touchRunnable, 1500);
                }
            }
        }
        touchPoint = imageCanvas.toImageCoordinates(new Point((int) event.getX(), (int) event.getY()));
        return false;
    }

    /**
     * Lifting the finger cancels every pending handler callback, including the delayed touch work.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            handler.removeCallbacksAndMessages(null);
        }
        return false;
    }

    @Override
    public void showError(String message) {
    }

    /**
     * Posts to the UI thread because the presenter may call from another thread. Only when the
     * connecting dialog is showing does it close it and rebuild the screen.
     */
    @Override
    public void showInfo(final String name) {
        Log.d("FloorPlan", "showConnectedToAlarmStation() called with: name = [" + name + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FloorPlanActivity.this, getString(R.string.you_are_connected_to) + " " + name, Toast.LENGTH_LONG).show();
                ConnectingDialog dc = (ConnectingDialog) getSupportFragmentManager()
                        .findFragmentByTag("dialog_connecting");
                if (dc != null) {
                    try {
                        dc.dismiss();
                        setUpUi();
                        setImageToCanvas();
                    } catch (Exception e) {
                        Log.e("FloorPlanActivity", "run: ", e);
                    }
                }
            }
        });
    }

    /**
     * After a recreation the field is null, so the dialog is found by its tag. State-loss
     * dismissal is allowed so this can run after onSaveInstanceState.
     */
    @Override
    public void hideWaitDialog() {
        try {
            final FragmentManager fm = getSupportFragmentManager();
            if (waitDialog == null) {
                waitDialog = (WaitDialog) fm.findFragmentByTag("waiting_fragment");
            }
            if (waitDialog != null) {
                waitDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            Log.e("FloorPlanActivity", "hideWaitDialog: ", e);
        }
    }

	public void setSelectImageAppVisible(boolean selectImageAppVisible) {
        this.selectImageAppVisible = selectImageAppVisible;
    }

    /**
     * Static, so the flag can be set without an instance and outlives recreation.
     */
    public static void setDownloadingImage(boolean downloadingImage) {
        isDownloadingImage = downloadingImage;
    }

    /**
     * Builds the confirmation from the zone's name and passes the marker id to the dialog. If the
     * zone is no longer in the partition, the exception is logged and no dialog opens.
     */
    public void deleteZone(int zoneId, int floorplanZoneId) {
        try {
            Zone zone = partition.getZoneById(zoneId);
            String confirmMessage = getResources().getString(R.string.deleting_zone_confirmation) + " \"" + zone.getName() + "\"?";
            String title = getResources().getString(R.string.deleting_zone);
            String okText = getResources().getString(R.string.dialog_delete);
            try {
                confirmDialog = DeleteConfirmationDialog.newInstance(FloorPlanActivity.class.getSimpleName(), "deleting_zone",
                        floorplanZoneId, title, confirmMessage, okText);
                confirmDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                confirmDialog.setCancelable(true);
                confirmDialog.show(getSupportFragmentManager(), "");
            } catch (Exception e) {
                Log.e(FloorPlanActivity.class.getSimpleName(), "deleteZoneOptionTreatment: ", e);
            }
        } catch (Exception ex) {
            Log.e("GeneralError", ex.getMessage(), ex);
        }
    }

    /**
     * Opens the picker only if all hold: no image, no picker held, no external picker open, no
     * "pickImage" fragment and no copy in progress. That keeps repeated onStart and onResume calls
     * from stacking pickers.
     */
    public void showFloorPlanPicker(boolean fileRead) {
        if (partition.getFloorplan() == null && imagePickerDialog == null && !selectImageAppVisible) {
            try {
                Fragment fragment = getFragmentManager().findFragmentByTag("pickImage");
                if (fragment == null && !isDownloadingImage) {
                    imagePickerDialog = ImagePickDialog.newInstanceOnStart(FloorPlanActivity.class.getSimpleName(), fileRead);
                    imagePickerDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    imagePickerDialog.setCancelable(true);
                    imagePickerDialog.show(getFragmentManager(), "pickImage");
                }
            } catch (Exception ex) {
                Log.e("FloorPlanActivity", "selectFloorPlan: ", ex);
            }
        }
    }

    /**
     * Runs as one database batch. Markers whose zone is still in the partition are recoloured by
     * current status; the others are deleted from the database and removed from the canvas.
     */
    private void syncZones(final List<Integer> zoneIds) throws SQLException {
        DatabaseHelper.getInstance().getAlarmStationDao().callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<FloorplanZone> floorplanZones = DatabaseHelper.getInstance().getFloorplanZoneDao().queryByPartition(partition);
                for(FloorplanZone floorplanZone : floorplanZones) {
                    if (zoneIds.contains(floorplanZone.getZone().getID())) {
                        Zone zone = partition.getZoneById(floorplanZone.getZone().getID());
                        imageCanvas.setSpriteColor(floorplanZone.getId(), getZoneColor(zone));
                    } else {
                        DatabaseHelper.getInstance().getFloorplanZoneDao().delete(floorplanZone);
                        imageCanvas.removeSprite(floorplanZone.getId());
                    }
                }
                return null;
            }
        });
    }

    /**
     * Shows the connecting dialog; cancelling it finishes this activity.
     */
    @Override
    public void showWarning(String message) {
        try {
            ConnectingDialog cgd = ConnectingDialog.newInstance(message, getSupportFragmentManager());
            cgd.setCancelListener(new ConnectingDialog.CancelListener() {
                @Override
                public void onCancel() {
                    finish();
                }
            });
            cgd.show(getSupportFragmentManager());
        } catch (Exception e) {
            Log.e("FloorPlanActivity", "showConnectingToAlarmStationDialog: ", e);
        }
    }


    /**
     * The first call after returning from the image app is ignored and clears the flag. Otherwise
     * it disconnects, closes a visible connecting dialog and shows a reconnect dialog that cannot
     * be cancelled.
     */
    @Override
    public void showMessage(String errorMessage) {
        Log.d("FloorPlanActivity", "showTryConnectAgain() called with: isBackfromGetNewImage = [" + backFromGetNewImage + "]");
        if (backFromGetNewImage) {
            backFromGetNewImage = false;
            return;
        }
        CommunicationManager.getInstance().disconnect();
        final ReconnectDialog reconnectDialog;
        final ConnectingDialog cd = (ConnectingDialog) getSupportFragmentManager()
                .findFragmentByTag("dialog_connecting");

        if (cd != null && cd.isVisible()) {
            try {
                cd.dismiss();
            } catch (Exception e) {
                Log.e("FloorPlanActivity", "showTryConnectAgain: ", e);
            }
        }

        reconnectDialog = ReconnectDialog.newInstance(getSupportFragmentManager(), new ReconnectDialog.ReconnectListener() {
            @Override
            public void onReconnect() {
                // With internet it retries through the presenter; without it, it opens the places
                // screen and then the system Wi-Fi picker, and finishes.
                if (ConnectionHelper.isInternetConnected()) {
                    connectionManager.retryConnection();
                } else {
                    CommunicationManager.getInstance().setAuthenticated(false);
                    Intent restartHome = new Intent(FloorPlanActivity.this, MyPlacesActivity.class);
                    startActivity(restartHome);
                    startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
                    finish();
                }
            }

            @Override
            public void onCancel() {
                CommunicationManager.getInstance().setAuthenticated(false);
                returnToMyPlaces();
            }

        }, errorMessage);
        reconnectDialog.setCancelable(false);
        reconnectDialog.show(getSupportFragmentManager());
    }

    // Locks the screen to its current rotation, or releases the lock.
    protected void lockOrientation(boolean lock) {
        // From API 18 the platform's locked orientation is used, and -1 (unspecified) releases it.
        // Older versions map the current rotation to a fixed orientation, for example ROTATION_90
        // to landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int currentOrientation = lock ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : -1;
            setRequestedOrientation(currentOrientation);
        } else {
            if (lock) {
                int currentOrientation = getWindowManager().getDefaultDisplay().getRotation();
                switch (currentOrientation) {
                    case Surface.ROTATION_0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Surface.ROTATION_90:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    /**
     * Labels the marker with the zone code's label, lowercased and without a leading "zona " or
     * "zone ", so "Zone 12" becomes "12". A row whose zone is no longer in the partition is
     * deleted instead of drawn.
     */
    private void addSpriteToPanel(final FloorplanZone floorplanZone) {
        Log.d("FloorPlan", "addSpriteToPanel() called with: floorplanZone = [" + floorplanZone + "]");
        try {
            Zone zoneWithStatus = partition.getZoneById(floorplanZone.getZone().getID());
            Log.d("FloorPlan", "addSpriteToPanel() called with: floorplanZone = [" + zoneWithStatus + "]");
            if (zoneWithStatus != null) {
                Panel.PanelColor color = getZoneColor(zoneWithStatus);
                String text = zoneWithStatus.getCode().getLabel().trim().toLowerCase().replace("zona ", "").replace("zone ", "");
                imageCanvas.addSprite(floorplanZone.getId(), text, floorplanZone.getPosX(), floorplanZone.getPosY(), floorplanZone.getScale(), color);
            } else DatabaseHelper.getInstance().getFloorplanZoneDao().delete(floorplanZone);
        } catch (SQLException ex) {
            Log.e("GeneralError", ex.getMessage(), ex);
        }
    }

    /**
     * Closes any earlier wait dialog before opening a new one with the given timeout, so at most
     * one is tracked in waitDialog.
     */
    @Override
    public void showStatus(String message, long timeout) {
        Log.d("FloorPlanActivity", "showWaitingMessage() called with: message = [" + message + "]");
        try{
            if(waitDialog != null){
                waitDialog.dismissAllowingStateLoss();
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        Log.d("FloorPlanActivity", "showWaitingMessage() called with: message = [" + message + "]");
        waitDialog = WaitDialog.newInstance(message, getSupportFragmentManager());
        if (waitDialog != null){
        waitDialog.setCancelable(false);
        waitDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
        waitDialog.showDialog(getSupportFragmentManager(), true, timeout);
    }
    }


    /**
     * Acts only when connected and a partition is loaded: it registers the receiver if missing,
     * checks access and re-fetches the partition by code from the station. It then syncs markers
     * and refreshes the adapter when the zone count changed, and hides the wait dialog every time.
     */
    @Override
    protected void onUpdateUI() throws SQLException {
        Log.d("FloorPlanActivity", "onUpdateUI() called: " + CommunicationManager.getInstance().isConnected());
        if (CommunicationManager.getInstance().isConnected() && partition != null){
            if (zoneReceiver == null) {
                zoneReceiver = new ZoneSelectReceiver();
                final IntentFilter filter = new IntentFilter("br.com.brisaro.am.iot.SELECT_ZONES");
                LocalBroadcastManager.getInstance(this).registerReceiver(zoneReceiver, filter);
            }

            checkUserAccess();
            // checkUserAccess may have finished the activity; continuing would work on a partition
            // the user can no longer reach.
            if (isFinishing()) return;

                AlarmStation alarmStation = CommunicationManager.getInstance().getAlarmStation();

                // The lookup is by code, not by object, so the partition comes from the station's
                // current data; when it is gone, the screen is left.
                partition = alarmStation.findPartitionByCode(partition.getCode());
                if (partition == null) {
                    onBackPressed();
                    return;
                }

                this.zoneIds = getZoneIds();
                syncZones(zoneIds);

                refreshZones();
                if (zoneAdapter != null) {
                    List<Zone> oldZones = zoneAdapter.getZones();
                    zoneAdapter.setZones(zones);
                    if (oldZones.size() != zones.size()) {
                        zoneAdapter.refresh();
                    }
                }

        }

        hideWaitDialog();
    }

    /**
     * Maps zone status to marker colour. Tamper, low battery, no signal and short circuit share
     * yellow, and any status not listed is black.
     */
    private Panel.PanelColor getZoneColor(Zone zone) {
        Panel.PanelColor color;
        switch (zone.getStatus()) {
            case CLOSED:
                color = Panel.PanelColor.GREEN;
                break;
            case DISABLED:
                color = Panel.PanelColor.BLACK;
                break;
            case OPENED_TAMPER:
                color = Panel.PanelColor.YELLOW;
                break;
            case OPENED:
                color = Panel.PanelColor.BLUE;
                break;
            case LOW_BATTERY:
                color = Panel.PanelColor.YELLOW;
                break;
            case INHIBITED:
                color = Panel.PanelColor.GRAY;
                break;
            case NO_SIGNAL:
                color = Panel.PanelColor.YELLOW;
                break;
            case IN_SHOOTING:
                color = Panel.PanelColor.RED;
                break;
            case IN_SHORT_CIRCUIT:
                color = Panel.PanelColor.YELLOW;
                break;
            default:
                color = Panel.PanelColor.BLACK;
                break;
        }
        return color;
    }

    /**
     * x and y are the image coordinates of the long press. A new adapter is built over the zones
     * list for each dialog, and the position is handed to the dialog after it is shown.
     */
    public void showAddZoneDialog(final double x, final double y) {
        zoneAdapter = new ZoneAdapter(this, R.layout.zone_result, zones);
        zoneAdapter.refresh();
        try {
            zoneDialog = ZoneSelectionDialog.newInstance(this.zoneAdapter);
            zoneDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
            zoneDialog.show(getFragmentManager(), "dialog_rooms");
            zoneDialog.setSelectedPosition(x, y);
        } catch (Exception e) {
            Log.e("FloorPlanActivity", "showAddZoneDialog: ", e);
        }
    }

    /**
     * Stores the marker with the current canvas scale beside its position, so findZoneAtTouch can
     * rescale it later. An unknown id adds nothing, and a database failure is silently skipped.
     */
    private void addZoneToFloorplan(int zoneId, double x, double y) {
        for (Zone zone : zones) {
            if (zone.getID() == zoneId) {
                FloorplanZone floorplanZone = new FloorplanZone(partition, zone);
                floorplanZone.setPosX(x);
                floorplanZone.setPosY(y);
                floorplanZone.setScale(imageCanvas.getScale());
                try {
                    DatabaseHelper.getInstance().getFloorplanZoneDao().create(floorplanZone);
                    imageCanvas.clearSprites();
                    setSpritesToCanvas();
                } catch (SQLException ex) {
                }
            }
        }
    }

    /**
     * Looks up the stored marker by its own id, deletes it, and removes the sprite with that same
     * id.
     */
    public void removeZoneSprite(Integer activeZoneId) {
        try {
            FloorplanZone floorplanZone = DatabaseHelper.getInstance().getFloorplanZoneDao().queryForId(activeZoneId);
            DatabaseHelper.getInstance().getFloorplanZoneDao().delete(floorplanZone);
            imageCanvas.removeSprite(activeZoneId);
        } catch (SQLException ex) {
            Log.e("GeneralError", ex.getMessage(), ex);
        }
    }

    /**
     * Marks the return from the image app first. On success it shows a wait dialog for at most 60
     * s, sets the copy flag and locks rotation so the activity is not recreated while copying. On
     * cancel it reopens the picker; the external-picker flag is always cleared.
     */
    private void handleActivityResult(int resultCode, int requestCode, Intent data) throws IOException, SQLException {
        this.backFromGetNewImage = true;
        if (resultCode == RESULT_OK) {
            showStatus(getString(R.string.retrieving_image), 60000);

            isDownloadingImage = true;
            lockOrientation(true);

            readImagePath(data, requestCode, new ImageHelper.ImageCopyCallback() {
                @Override
                public void onCopied(String imagePath) throws SQLException {
                    try {
                        loadImageToCanvas(imagePath);
                        setFloorplanPath(imagePath);
                        savePartition();

                    } catch (Exception ex) {
                        hideWaitDialog();
                        isDownloadingImage = false;
                        lockOrientation(false);
                    }
                    onUpdateUI();
                    hideWaitDialog();
                    isDownloadingImage = false;
                    lockOrientation(false);
                }
            });
        } else {
            imagePickerDialog = null;
            showFloorPlanPicker(true);
        }
        setSelectImageAppVisible(false);
    }

    /**
     * For a gallery result it reads the file path from the media store's DATA column and lets
     * ImageHelper copy or download it. For a camera result it passes the stored camera file path
     * straight to the callback.
     */
    public void readImagePath(Intent data, int requestCode, ImageHelper.ImageCopyCallback callback) throws IOException, SQLException {
        if (requestCode == 1) {
            Uri selectedImageURI = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImageURI, filePath, null, null, null);
            c.moveToFirst();
            ImageHelper.copyOrDownloadImage(c.getString(c.getColumnIndex(filePath[0])), callback);
        } else {
            callback.onCopied(cameraImageUri.getPath());
        }
    }
}
