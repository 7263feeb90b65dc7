/*
 * Pull presenter contract for PGM screens; adds nothing to ActiveCloudPullPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.pgm;

import br.com.brisaro.am.iot.cloud.mvp.base.ActiveCloudPullPresenter;

public interface PgmPresenter extends ActiveCloudPullPresenter {
}
