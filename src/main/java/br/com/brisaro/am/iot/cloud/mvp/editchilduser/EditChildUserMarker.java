/*
 * Member-less marker type; EditAssociatedUserActivity implements it.
 */
package br.com.brisaro.am.iot.cloud.mvp.editchilduser;

public interface EditChildUserMarker {
}
