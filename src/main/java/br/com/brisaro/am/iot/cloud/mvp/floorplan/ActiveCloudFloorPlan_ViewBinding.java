/*
 * Binds three required views from a source view to fields of an ActiveCloudFloorPlan. unbind nulls
 * those fields once. A second call throws, because the target reference has already been cleared.
 */
package br.com.brisaro.am.iot.cloud.mvp.floorplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.Panel;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActiveCloudFloorPlan_ViewBinding implements Unbinder {
    private ActiveCloudFloorPlan target;

    @UiThread
    public ActiveCloudFloorPlan_ViewBinding(ActiveCloudFloorPlan target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type.
        target.panel = Utils.findRequiredViewAsType(source, R.id.image_canvas, "field 'panel'", Panel.class);
        target.legend = Utils.findRequiredViewAsType(source, R.id.zone_item_root_legend_layout, "field 'legend'", LinearLayout.class);
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_relative_layout, "field 'mainContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActiveCloudFloorPlan target = this.target;
        // Clearing target first makes any repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.panel = null;
        target.legend = null;
        target.mainContainer = null;
    }
}
