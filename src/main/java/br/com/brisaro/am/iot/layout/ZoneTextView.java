/*
 * A text view that shows a zone's status as a label on a tinted background. Each constructor
 * installs the zone status background drawable, so getBackground() has a drawable to tint when a
 * setter runs. The two setTextAndBackgroundColor overloads read status values from two different
 * status enums. They map them onto the same string resources and the same color resources, and
 * apply the color as a color filter on that background. A status with no case leaves the previous
 * text and tint in place. A null status makes the switch throw a NullPointerException.
 */
package br.com.brisaro.am.iot.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.ActiveCloudZone;
import br.com.brisaro.am.iot.domain.Zone;

public class ZoneTextView extends AppCompatTextView {
    public ZoneTextView(Context context) {
        super(context);
        setBackground(context);
    }

    /**
     * The private overload is chosen by its Context parameter, so it does not clash with the
     * platform setBackground(Drawable). Below Jelly Bean that method does not exist, which is why
     * the older setBackgroundDrawable is called there.
     */
    private void setBackground(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.zone_status_background));
        } else {
            setBackground(ContextCompat.getDrawable(context, R.drawable.zone_status_background));
        }
    }

    public ZoneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackground(context);
    }

    public ZoneTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackground(context);
    }

    /**
     * Each case sets a label and replaces the background's color filter with one status color in
     * SRC mode. Four cases share the problemed color: short circuit, no sensor communication,
     * tamper and low battery. Fired, opened and closed each have their own color.
     */
    public void setTextAndBackgroundColor(ActiveCloudZone zone) {
        switch (zone.getStatus()) {
            // The disabled state uses the fixed Color.BLACK constant rather than a color resource.
            case ZONE_DISABLED:
                setText(R.string.zone_status_desabilitada);
                getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC);
                break;
            case ZONE_INHIBIT:
                setText(R.string.zone_status_inibida);
                getBackground().setColorFilter(getResources().getColor(R.color.inhibited), PorterDuff.Mode.SRC);
                break;
            case ZONE_ZONE_IN_SHORT:
                setText(R.string.zone_status_in_short);
                getBackground().setColorFilter(getResources().getColor(R.color.problemed), PorterDuff.Mode.SRC);
                break;
            case ZONE_NO_SENSOR_COMMUNICATION:
                setText(R.string.zone_status_no_sensor);
                getBackground().setColorFilter(getResources().getColor(R.color.problemed), PorterDuff.Mode.SRC);
                break;
            // Both tamper constants fall through to the same label and color.
            case ZONE_OPENNED_TAMPER:
            case ZONE_OPENED_TAMPER:
                setText(R.string.zone_status_tamper);
                getBackground().setColorFilter(getResources().getColor(R.color.problemed), PorterDuff.Mode.SRC);
                break;
            case ZONE_LOW_BATTERY:
                setText(R.string.zone_status_low_battery);
                getBackground().setColorFilter(getResources().getColor(R.color.problemed), PorterDuff.Mode.SRC);
                break;
            case ZONE_ON_FIRE:
                setText(R.string.zone_status_disparada);
                getBackground().setColorFilter(getResources().getColor(R.color.onFiring), PorterDuff.Mode.SRC);
                break;
            case ZONE_OPENED_ZONE:
                setText(R.string.zone_status_aberta);
                getBackground().setColorFilter(getResources().getColor(R.color.opened), PorterDuff.Mode.SRC);
                break;
            // This last case has no break because the switch ends here. Setting the filter before
            // the text gives the same result as the other order.
            case ZONE_CLOSED_ZONE:
                getBackground().setColorFilter(getResources().getColor(R.color.closed), PorterDuff.Mode.SRC);
                setText(R.string.zone_status_fechada);
        }
    }

    /**
     * Same mapping as the cloud overload under this enum's names: IN_SHOOTING gets the fired label
     * and color, and NO_SIGNAL gets the no-sensor label. The status is logged at debug level
     * before the switch.
     */
    public void setTextAndBackgroundColor(Zone zone) {
        Log.d("ZoneTextView", "getStatus() = [" + zone.getStatus() + "]");
        switch (zone.getStatus()) {
            case DISABLED:
                setText(R.string.zone_status_desabilitada);
                getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC);
                break;
            case INHIBITED:
                setText(R.string.zone_status_inibida);
                getBackground().setColorFilter(getResources().getColor(R.color.inhibited), PorterDuff.Mode.SRC);
                break;
            case IN_SHOOTING:
                setText(R.string.zone_status_disparada);
                getBackground().setColorFilter(getResources().getColor(R.color.onFiring), PorterDuff.Mode.SRC);
                break;
            case IN_SHORT_CIRCUIT:
                setText(R.string.zone_status_in_short);
                getBackground().setColorFilter(getResources().getColor(R.color.problemed), PorterDuff.Mode.SRC);
                break;
            case OPENED_TAMPER:
                setText(R.string.zone_status_tamper);
                getBackground().setColorFilter(getResources().getColor(R.color.problemed), PorterDuff.Mode.SRC);
                break;
            case LOW_BATTERY:
                setText(R.string.zone_status_low_battery);
                getBackground().setColorFilter(getResources().getColor(R.color.problemed), PorterDuff.Mode.SRC);
                break;
            case NO_SIGNAL:
                setText(R.string.zone_status_no_sensor);
                getBackground().setColorFilter(getResources().getColor(R.color.problemed), PorterDuff.Mode.SRC);
                break;
            case OPENED:
                setText(R.string.zone_status_aberta);
                getBackground().setColorFilter(getResources().getColor(R.color.opened), PorterDuff.Mode.SRC);
                break;
            case CLOSED:
                setText(R.string.zone_status_fechada);
                getBackground().setColorFilter(getResources().getColor(R.color.closed), PorterDuff.Mode.SRC);
                break;
        }
    }

}
