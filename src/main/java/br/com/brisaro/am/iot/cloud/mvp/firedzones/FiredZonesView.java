/*
 * Status view that can also display a list of fired zone names.
 */
package br.com.brisaro.am.iot.cloud.mvp.firedzones;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;

import java.util.ArrayList;

public interface FiredZonesView extends ActiveCloudStatusView {
    void showFiredZones(ArrayList<String> zoneNames);
}
