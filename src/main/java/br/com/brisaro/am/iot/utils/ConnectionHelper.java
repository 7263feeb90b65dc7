/*
 * Groups connection helpers: network state checks through ConnectivityManager, a not-connected
 * alert, DNS lookups that prefer one address family, and the station connect and disconnect flow.
 * connectToStation hands the station to the CommunicationManager singleton and then persists it
 * through the alarm station DAO, while onDisconnectClicked asks the same singleton to disconnect
 * and reports the result with a toast. Failures in the connect, save, dialog and disconnect flows
 * are logged rather than thrown.
 */
package br.com.brisaro.am.iot.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.communication.CommunicationManager;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DeviceModel;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

public class ConnectionHelper {

  private static final String TAG = "br.com.brisaro.am.iot.utils.h";

  public static boolean isInternetConnected() {

    final ConnectivityManager connectivityManager = (ConnectivityManager) JCAMApplication
        .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

    // No active network gives a null NetworkInfo, which counts as not connected.
    return networkInfo != null && networkInfo.isConnected();

  }

  public static boolean isWifiConnected() {

    final ConnectivityManager connectivityManager = (ConnectivityManager) JCAMApplication
        .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

    final NetworkInfo wifiNetworkInfo = connectivityManager
        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    return wifiNetworkInfo.isConnected();

  }

  public static boolean isNetworkAvailable(final Context applicationContext) {

    final ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext
        .getSystemService(Context.CONNECTIVITY_SERVICE);

    final NetworkInfo wifiNetworkInfo = connectivityManager
        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

    final NetworkInfo mobileNetworkInfo = connectivityManager
        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

    // Wi-Fi is checked first, so availability there returns true without looking at mobile; only
    // the mobile info is null-checked.
    if (wifiNetworkInfo.isAvailable()) {
      Log.d("ConnectionHelper", "WIFI TRUE");
      return true;
    }

    if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()) {
      Log.d("ConnectionHelper", "MOB TRUE");
      return true;
    }

    Log.d("ConnectionHelper", "NETWORK FALSE");

    return false;

  }

  public static void showNotConnectedDialog(final Context context) {

    try {

      // The empty click listener leaves the OK button to just close the dialog; any exception from
      // building or showing it is logged.
      final AlertDialog alertDialog = new AlertDialog.Builder(context).create();

      alertDialog.setTitle(R.string.connection_alert_dialog_title);

      alertDialog
          .setMessage(context.getResources().getString(R.string.connection_alert_dialog_message));

      alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(
          R.string.dialog_ok),
          new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {

            }
          });

      alertDialog.show();

    } catch (final Exception e) {

      Log.e(TAG, "showNotConnectedToNetworkMessage: ", e);

    }

  }

  public static String resolveIpv6(final String hostname) throws UnknownHostException {
    final InetAddress[] addrs = InetAddress.getAllByName(hostname);
    String ipv6 = null;
    // Each address overwrites the result, so if none is IPv6 the last address from the lookup, of
    // any family, is returned.
    for (final InetAddress addr : addrs) {
      ipv6 = addr.getHostAddress();
      if (addr instanceof Inet6Address) {
        ipv6 = addr.getHostAddress();
        break;
      }
    }
    return ipv6;
  }

  public static void connectToStation(AlarmStation alarmStation,
      String password, boolean savePassword) {

    try {
      CommunicationManager communicationManager = CommunicationManager.getInstance();

      // An ACTIVE_20_BUS station whose PGM list does not hold 16 entries has its transient data
      // released before connecting.
      if (alarmStation.getModel() == DeviceModel.ACTIVE_20_BUS && alarmStation.getPgms().size()
          != 16) {
        Log.d(TAG, "connectInAlarmStation() called with: alarmStation = [" + alarmStation
            + "], password = [***], savePassword = [" + savePassword
            + "]");
        alarmStation.releaseTransientData();
      }

      // The date is set and the station saved only after connect returns; if connect throws,
      // neither happens and the error is only logged.
      communicationManager.connect(password, alarmStation);

      alarmStation.setLastConnectionDate(new Date());

      saveStation(alarmStation);

    } catch (Exception e) {
      Log.e("GeneralError", e.getMessage(), e);
    }
  }

  /**
   * Update failures are printed and swallowed, so connectToStation does not learn of them.
   */
  private static void saveStation(AlarmStation alarmStation) {

    try {
      DatabaseHelper.getInstance().getAlarmStationDao().update(alarmStation);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static String resolveIpv4(final String hostname) throws UnknownHostException {
    final InetAddress[] addrs = InetAddress.getAllByName(hostname);
    String ipv4 = null;
    for (final InetAddress addr : addrs) {
      ipv4 = addr.getHostAddress();
      if (addr instanceof Inet4Address) {
        ipv4 = addr.getHostAddress();
        break;
      }
    }
    return ipv4;
  }

  public static boolean isValidCode(String code, String name) {

    // The two named models accept only 4-character codes and every other name accepts 4 or 6; a
    // null name makes the String switch throw NullPointerException.
    switch (name) {

      case "ECR 18 Plus":

      case "JFL SmartCloud 18":

        return code.length() == 4;

      default:

        return code.length() == 4 || code.length() == 6;

    }

  }

  public static void onDisconnectClicked(final View view) {
    try {
      // The view serves only as the toast's context; a success toast follows the disconnect call,
      // and any exception shows the generic error toast instead.
      CommunicationManager.getInstance().disconnect();
      Toast.makeText(view.getContext(), R.string.alarm_station_successfully_disconnected,
          Toast.LENGTH_LONG).show();
    } catch (Exception e) {
      Log.e("GeneralError", e.getMessage(), e);
      Toast.makeText(view.getContext(), R.string.generic_error, Toast.LENGTH_LONG).show();
    }
  }
}
