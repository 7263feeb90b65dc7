/*
 * Zone and fence events, each holding a description string taken from the application's string
 * resources.
 */
package br.com.brisaro.am.iot.domain;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.utils.JCAMApplication;

public enum ZoneEvent {

    /**
     * Descriptions are looked up once, when the enum class first initializes, so the application
     * context must be ready by then. The text stays in whatever locale was active at that moment.
     */
    ECR_SHOCK_INTRUSION_BROKEN_FENCE(JCAMApplication.getAppContext().getString(R.string.ecr_shock_intrusion_broken_fence)),
    ECR_SHOCK_INTRUSION_FENCE_OK(    JCAMApplication.getAppContext().getString(R.string.ecr_shock_intrusion_fence_ok)),
    ZONE_1_FIRED (JCAMApplication.getAppContext().getString(R.string.zone_001_triggered)),
    ZONE_2_FIRED (JCAMApplication.getAppContext().getString(R.string.zone_002_triggered)),
    ZONE_3_FIRED (JCAMApplication.getAppContext().getString(R.string.zone_003_triggered)),
    ZONE_4_FIRED (JCAMApplication.getAppContext().getString(R.string.zone_004_triggered)),
    ;

    private String description;

    ZoneEvent(String description) {
        this.description = description;
    }


    public String getDescription() {
        return description;
    }
}
