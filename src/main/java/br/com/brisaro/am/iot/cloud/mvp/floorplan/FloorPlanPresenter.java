/*
 * Polling presenter whose cloud tag is a fixed string; the fragment base saves the service bind
 * under this tag. Its other two methods only forward to FloorPlanAnalytics.
 */
package br.com.brisaro.am.iot.cloud.mvp.floorplan;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPollingPresenter;
import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;

class FloorPlanPresenter extends ActiveCloudPollingPresenter implements FloorPlanView {


    FloorPlanPresenter(ActiveCloudStatusView view) {
        super(view);
    }

    @Override
    protected String getCloudTag() {
        return "floor_plan_activity";
    }

    public void openImagePicker() {
        FloorPlanAnalytics.logEvent("floor_plan_activity_image_pick");
    }

    public void reset() {
        FloorPlanAnalytics.reset();
    }
}
