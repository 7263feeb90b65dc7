/*
 * Create-user view: onUserCreated reports a sign-up that was also saved locally.
 */
package br.com.brisaro.am.iot.cloud.mvp.createuser;

import br.com.brisaro.am.iot.cloud.mvp.base.CloudView;

public interface CreateUserView extends CloudView
{
    void onUserCreated();
}
