/*
 * View contract for PGM screens; adds nothing to ActiveCloudStatusView.
 */
package br.com.brisaro.am.iot.cloud.mvp.pgm;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudStatusView;

public interface PgmView extends ActiveCloudStatusView {
}
