// View accessors for the ids of layout activity_new_alarm_station, in the form the Kotlin Android Extensions generated.
package kotlinx.android.synthetic.main.activity_new_alarm_station

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import br.com.brisaro.am.iot.R
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Each getter calls findViewById on every read and keeps nothing, so a read before the activity's
 * layout is set, or on an activity showing another layout, finds no view under the id.
 */
val Activity.toolbar: View get() = findViewById(R.id.toolbar)
val Activity.rivPlaceImage: RoundedImageView get() = findViewById(R.id.rivPlaceImage)
val Activity.btnSave: Button get() = findViewById(R.id.btnSave)
val Activity.edtModel: EditText get() = findViewById(R.id.edtModel)
val Activity.edtConnectionType: EditText get() = findViewById(R.id.edtConnectionType)
val Activity.edtPlaceName: EditText get() = findViewById(R.id.edtPlaceName)
val Activity.edtAddress: EditText get() = findViewById(R.id.edtAddress)
val Activity.edtPort: EditText get() = findViewById(R.id.edtPort)
val Activity.edtPass: EditText get() = findViewById(R.id.edtPass)
val Activity.edtSerial: EditText get() = findViewById(R.id.edtSerial)
/**
 * These four return the TextInputLayout wrappers, while the edt getters above return the EditText
 * fields; each comes from its own id in the same layout, so the wrapper and its field are separate
 * views.
 */
val Activity.tlPlaceName: TextInputLayout get() = findViewById(R.id.tlPlaceName)
val Activity.tlAddress: TextInputLayout get() = findViewById(R.id.tlAddress)
val Activity.tlPort: TextInputLayout get() = findViewById(R.id.tlPort)
val Activity.tlPass: TextInputLayout get() = findViewById(R.id.tlPass)
val Activity.clDirectConnection: ConstraintLayout get() = findViewById(R.id.clDirectConnection)
val Activity.clCloudConnection: ConstraintLayout get() = findViewById(R.id.clCloudConnection)
val Activity.cbSavePass: CheckBox get() = findViewById(R.id.cbSavePass)
