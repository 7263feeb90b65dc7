/*
 * View callbacks through which the migration presenter reports per-item success, or failure with a
 * login-required flag.
 */
package br.com.brisaro.am.iot.cloud.mvp.datamigration;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;

public interface MigrationView extends CloudView {

    void onItemMigrated(MigrationItem item);


    void onItemMigrationFailed(MigrationItem item, boolean requiresLogin);

}
