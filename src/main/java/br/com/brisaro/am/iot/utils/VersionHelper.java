/*
 * Decides from a station's model and firmware version string whether it supports an electrifier,
 * and separately checks whether a version string is at least 5.4. For the electrifier check,
 * versions are packed as major times ten plus minor and compared with per-model minimums.
 */
package br.com.brisaro.am.iot.utils;

import android.util.Log;

import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DeviceModel;

public class VersionHelper {
    final static Integer MIN_VERSION_32_DUO = 35; // 3.5
    /**
     * These alias the 32 DUO and BUS 100 minimums, so changing either base value also moves the
     * model that shares it.
     */
    final static Integer MIN_VERSION_ETHERNET = MIN_VERSION_32_DUO;
    final static Integer MIN_VERSION_BUS_100 = 40; // 4.0
    final static Integer MIN_VERSION_BUS_20 = MIN_VERSION_BUS_100;

    public static boolean isVersionWithElectrifier(AlarmStation alarmStation) {
        Integer versionNumber = 0;
        boolean result = false;

        Log.d("VersionHelper","isVersionWithElectrifier() called with: alarmStation = [" + alarmStation + "]");
        // The two cloud models pass without their version string being read at all.
        if (alarmStation.getModel() == DeviceModel.ECR_18_CLOUD || alarmStation.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
            result = true;
        } else {
            if(alarmStation.getModel() != null &&
                    (alarmStation.getModel() == DeviceModel.ACTIVE_100_BUS ||
                            alarmStation.getModel() == DeviceModel.ACTIVE_20_BUS)) {
                // Takes the characters at index 0 and 2 as major and minor, skipping the separator
                // at index 1, so "4.0" gives 40. Strings shorter than three characters throw
                // StringIndexOutOfBoundsException.
                versionNumber = Integer.parseInt(alarmStation.getVersion().substring(0,1)) * 10 + Integer.parseInt(alarmStation.getVersion().substring(2,3));
            } else {
                // Other models parse both characters as hexadecimal, so "3.A" gives 3*10+10 = 40
                // and passes the 3.5 minimum. A null model also lands here and then throws
                // NullPointerException at the switch.
                versionNumber = Integer.parseInt(alarmStation.getVersion().substring(0,1),16) * 10 + Integer.parseInt(alarmStation.getVersion().substring(2,3),16);
            }
            switch (alarmStation.getModel()) {
                case ACTIVE_32_DUO:
                    if (versionNumber < MIN_VERSION_32_DUO) {
                        result = false;
                    } else {
                        result = true;
                    }
                    break;
                case ACTIVE_20_ULTRA:
                case ACTIVE_20_ETHERNET:
                    if (versionNumber < MIN_VERSION_ETHERNET) {
                        result = false;
                    } else {
                        result = true;
                    }
                    break;
                case ACTIVE_100_BUS:
                    if (versionNumber < MIN_VERSION_BUS_100) {
                        result = false;
                    } else {
                        result = true;
                    }
                    break;
                case ACTIVE_20_BUS:
                    if (versionNumber < MIN_VERSION_BUS_20) {
                        result = false;
                    } else {
                        result = true;
                    }
                    break;
                // Any model not listed above, including DeviceModel values added later, reports no
                // electrifier.
                default:
                    result = false;
            }
        }
        return result;
    }

    /**
     * Drops every character Character.isLetter accepts and keeps digits, dots and symbols. For
     * example, "v5.10" becomes "5.10", whose minor is then compared by its first digit, 1.
     */
    private static String stripLetters(String version) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < version.length(); i++) {
            if(!Character.isLetter(version.charAt(i))) {
                sb.append(version.charAt(i));
            }
        }
        return sb.toString();
    }

    public static boolean isVersionAtLeastFiveFour(String version) {
        String[] splitVersion = stripLetters(version).split("\\.");
        // A major version above 5 short-circuits, so "6" alone passes. A major of exactly 5 needs
        // a minor part: "5" throws ArrayIndexOutOfBoundsException. Only the first digit of the
        // minor is compared, so "5.3b2" compares as 5 and 3.
        return (Integer.valueOf(splitVersion[0]) > 5) ||
                (Integer.valueOf(splitVersion[0]) == 5 && Integer.valueOf(splitVersion[1].substring(0, 1)) >= 4);
    }
}
