/*
 * Shows a form for adding or editing an alarm station, seeded from the launching Intent and, in
 * editing mode, from a stored station. onCreate fills the model and connection fields from extras,
 * builds the view model, wires its observers and the text watchers, then loads a station by id
 * when the editing flag is set. Every edit in the four text fields sends all current field values
 * to the view model, whose form state enables the save button and sets field errors. A picked or
 * captured photo comes back through onActivityResult as JPEG bytes kept in profileImage and shown
 * with Glide.
 */
package br.com.brisaro.am.iot.src.ui.newalarmstation

import android.app.Activity
import android.app.DialogFragment
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.ActionBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import br.com.brisaro.am.iot.R
import br.com.brisaro.am.iot.activity.MyPlacesActivity
import br.com.brisaro.am.iot.dao.DatabaseHelper
import br.com.brisaro.am.iot.dialog.ImagePickDialog
import br.com.brisaro.am.iot.domain.AlarmStation
import br.com.brisaro.am.iot.domain.ConnectionType
import br.com.brisaro.am.iot.utils.ImageHelper
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_new_alarm_station.*
import java.io.IOException

class NewAlarmStationActivity : AppCompatActivity() {
    companion object {
        /**
         * Extra keys read from the launching Intent; callers must put their values under these
         * exact strings.
         */
        private const val modelExtraKey = "MODEL"
        private const val foundStationModeKey = "FOUND_STATION_MODE"
        private const val connectionModeKey = "CONNECTION_MODE"
        private const val serialNumberKey = "SERIAL_NUMBER"
        private const val editingModeKey = "EDITING_MODE"
        private const val alarmStationIdKey = "ALARM_STATION_ID"
        /**
         * Inside the companion object javaClass is the companion's own class, so the tag is the
         * canonical name of NewAlarmStationActivity.Companion.
         */
        private val TAG = javaClass.canonicalName
        fun getTag() = TAG

        /**
         * Request codes passed to startActivityForResult and matched again in onActivityResult;
         * startImagePicker expects one of these two values.
         */
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_PICK_IMAGE = 2
    }

    private var modelName: String? = null
    private var connectionMode: ConnectionType? = null
    private var directConnectionLabel: String? = null
    private var cloudConnectionLabel: String? = null
    private var host: String? = null
    /**
     * Stays 0 unless fillFromStation copies a stored station's port.
     */
    private var port = 0
    private var serialNumber: String? = null
    /**
     * JPEG bytes from the picker, the camera or a stored station; this is what Glide displays.
     */
    private var profileImage: ByteArray? = null

    /**
     * Assigned in onCreate before observeViewModel and addTextWatchers run, because both read it
     * and a lateinit read before assignment throws.
     */
    private lateinit var newAlarmStationViewModel: NewAlarmStationViewModel

    private fun bindClickListeners() {
        // Uses the framework fragmentManager because the picker is an android.app.DialogFragment;
        // any failure while showing it is only logged.
        rivPlaceImage.setOnClickListener {
            try {
                val imagePicker = ImagePickDialog.newInstance(
                    "NewAlarmStationActivity"
                )
                imagePicker.setStyle(DialogFragment.STYLE_NORMAL,R.style.Theme_AppCompat_Light_Dialog_Alert)
                imagePicker.show(
                    fragmentManager,
                    "pickImage"
                )
            } catch (e: Exception) {
                Log.e(getTag(), "selectImageForMyPlace: " + e.message)
            }
        }

        btnSave.setOnClickListener {
            openMyPlaces()
        }
    }

    private fun populateFromIntent(){
        modelName = intent.getStringExtra(modelExtraKey)
        val cm = intent.getStringExtra(connectionModeKey)
        if(cm != null) {
            connectionMode = ConnectionType.fromKey(cm)
        }
        // Index 0 is the direct label and index 1 the cloud label, so the array resource must hold
        // at least two entries.
        directConnectionLabel = resources.getStringArray(R.array.am_connection_mode_array)[0]
        cloudConnectionLabel = resources.getStringArray(R.array.am_connection_mode_array)[1]
        edtModel.setText(modelName)
        // Any mode other than IOT, including null when the extra is missing or unmatched, falls
        // through to the direct-connection section.
        if(connectionMode == ConnectionType.IOT){
            serialNumber = intent.getStringExtra(serialNumberKey)
            edtConnectionType.setText(cloudConnectionLabel)
            clDirectConnection.visibility = View.GONE
            clCloudConnection.visibility = View.VISIBLE
            edtSerial.setText(serialNumber)
        } else {
            edtConnectionType.setText(directConnectionLabel)
            clCloudConnection.visibility = View.GONE
            clDirectConnection.visibility = View.VISIBLE
        }
    }

    private fun observeViewModel(){
        newAlarmStationViewModel.formState.observe(this, Observer {
            // A null state is ignored, leaving the form as it was.
            val state = it ?: return@Observer

            state.isDataValid.let {
                btnSave.isEnabled = state.isDataValid
            }
            // Each error is applied only when the state carries a string resource id for it; null
            // errors leave the field untouched.
            state.placeNameError?.let {tlPlaceName.error=getString(it)}
            state.addressError?.let{tlAddress.error=getString(it)}
            state.portError?.let{tlPort.error=getString(it)}
            state.passwordError?.let{tlPass.error=getString(it)}

        })

        newAlarmStationViewModel.navigationEvent.observe(this, Observer {
            it ?: return@Observer

        })
    }

    private fun addTextWatchers(){
        // All four watchers send the whole form, so validation always sees every field;
        // toIntOrNull turns an empty or non-numeric port, such as "80a", into null.
        edtPlaceName.afterTextChanged {
        	newAlarmStationViewModel.validateInput(edtPlaceName.text.toString(), edtAddress.text.toString(), edtPort.text.toString().toIntOrNull(), edtPass.text.toString())
        }
        edtAddress.afterTextChanged {
            newAlarmStationViewModel.validateInput(edtPlaceName.text.toString(), edtAddress.text.toString(), edtPort.text.toString().toIntOrNull(), edtPass.text.toString())
        }
        edtPort.afterTextChanged {
            newAlarmStationViewModel.validateInput(edtPlaceName.text.toString(), edtAddress.text.toString(), edtPort.text.toString().toIntOrNull(), edtPass.text.toString())
        }
        edtPass.afterTextChanged {
            newAlarmStationViewModel.validateInput(edtPlaceName.text.toString(), edtAddress.text.toString(), edtPort.text.toString().toIntOrNull(), edtPass.text.toString())
        }
    }

    fun openMyPlaces() {
        // super.onBackPressed finishes this screen, then CLEAR_TASK with NEW_TASK starts
        // MyPlacesActivity as the root of a fresh task with the old back stack removed.
        this.runOnUiThread {
            super.onBackPressed()
            val intent = Intent(this, MyPlacesActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    fun startImagePicker(requestCode: Int){
        // Any request code other than the two constants does nothing.
        if(requestCode == REQUEST_IMAGE_CAPTURE){
            try {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // With no camera app to handle the intent, resolveActivity returns null and no
                // capture is started.
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
                }
            } catch (e: Exception) {
                Log.e(TAG, "pickImage: " + e.message)
            }
        }else if(requestCode == REQUEST_PICK_IMAGE) {
            val photoPickerIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            photoPickerIntent.type = "image/*"
            startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.v("-JFL-", "onActiveResult")
        Log.v("-JFL-", "onActiveResult request code: $requestCode")
        Log.v("-JFL-", "onActiveResult result code: $resultCode")
        // Cancelled or failed results leave profileImage and the shown image unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                // Only IOException from decoding is caught and logged.
                try {
                    val myBitmap = ImageHelper.decodeScaledUri(data!!.data, this)
                    profileImage = ImageHelper.toJpegBytes(myBitmap!!)
                } catch (e: IOException) {
                    Log.e(TAG, "onActivityResult: " + e.message)
                }
            }else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // Without EXTRA_OUTPUT, the camera returns a small thumbnail Bitmap under the
                // "data" extra.
                val extras = data!!.extras!!
                val imageBitmap = extras["data"] as Bitmap
                profileImage = ImageHelper.toJpegBytes(imageBitmap)
            }
            // Runs after either branch, so any OK result reloads the image view from profileImage.
            Glide.with(this).load(profileImage).into(rivPlaceImage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_alarm_station)

        // Must follow setContentView because it writes into the layout's views.
        populateFromIntent()

        //ViewModel
        newAlarmStationViewModel = ViewModelProviders.of(this, NewAlarmStationViewModelFactory())
            .get(NewAlarmStationViewModel::class.java)

        observeViewModel()
        addTextWatchers()

        // Editing mode wins over found-station mode; -1 is the default when no id was passed, and
        // then no station is loaded.
        if(intent.getBooleanExtra(editingModeKey, false)){
            val stationId = intent.getIntExtra(alarmStationIdKey, -1)
            if (stationId != -1) {
                fillFromStation(DatabaseHelper.getInstance().alarmStationDao.queryForId(stationId))
            }
        }else{
            if(intent.getBooleanExtra(foundStationModeKey, false)){
                onFoundStationMode()
            }
        }

        // Set after the station load so the title uses the modelName that fillFromStation may have
        // replaced.
        val toolbar = toolbar as Toolbar
        toolbar.title = modelName
        setSupportActionBar(toolbar)
        val actionBar: ActionBar? = supportActionBar
        actionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        bindClickListeners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow acts like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            super.onOptionsItemSelected(item)
        } else super.onOptionsItemSelected(item)
    }

    private fun fillFromStation(station: AlarmStation){
        val placeName = station.placeName
        // These assignments overwrite the values populateFromIntent read from the Intent.
        modelName = station.model.toString()
        host = station.host
        port = station.port
        profileImage = station.profileImage
        connectionMode = station.connectionMode

        edtPlaceName.setText(station.placeName)
        // Only a DIRECT station fills address and port; every other mode, including null, writes
        // serialNumber into the serial field.
        when(connectionMode) {
            ConnectionType.DIRECT -> {
                edtAddress.setText(host)
                edtPort.setText(port.toString())
            }
            else -> {
                edtSerial.setText(serialNumber)
            }
        }
        // The save-password box is ticked only for a non-empty stored password; null or "" leaves
        // it unticked and the password field as it was.
        if(station.password != null && station.password!!.isNotEmpty()){
            cbSavePass.isChecked = true
            edtPass.setText(station.password)
        }else{
            cbSavePass.isChecked = false
        }
        // Relabels the save button for updating an existing station.
        btnSave.text = getString(R.string.label_new_alarm_station_update_button)
    }

    private fun onFoundStationMode(){
    }

}
