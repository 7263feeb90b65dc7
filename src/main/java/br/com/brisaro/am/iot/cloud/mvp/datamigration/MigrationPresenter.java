/*
 * Migration presenter contract; it adds nothing to CloudPresenter.
 */
package br.com.brisaro.am.iot.cloud.mvp.datamigration;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudPresenter;

public interface MigrationPresenter extends CloudPresenter {

}
