/*
 * Holds the CRC carried by the latest panel message and the CRC stored in the station's user
 * profile, compares the two, and can write the message CRC into the profile. Both CRCs are static
 * fields, so every instance shares them, and constructing a verifier reloads the profile CRC from
 * its station. computeCrc is a CRC-16 with polynomial 0x1021, starting from zero and working most
 * significant bit first.
 */
package br.com.brisaro.am.iot.communication;

import android.util.Log;

import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.UserProfile;

import java.sql.SQLException;

public class CrcVerifier {

    private static int messageCrc;
    private static int profileCrc;

    private AlarmStation station;

    public CrcVerifier(AlarmStation station) {
        this.station = station;
        // This is the only place the shared profile CRC is set; saveProfile stores the message CRC
        // in the database but leaves this field as it was.
        loadProfileCrc();
    }

    private void loadProfileCrc() {
        // With a null station the value left by an earlier instance is kept.
        if (station != null) {
            UserProfile profile = station.getUserProfile();
            if (profile != null) {
                profileCrc = profile.getCrc();
            } else {
                profileCrc = 0;
            }
        }
    }

    public boolean isMessageCrc(int crc) {
        return messageCrc == crc;
    }

    public int getMessageCrc() {
        return messageCrc;
    }

    public boolean hasProfileCrc() {
        // A stored CRC of zero counts as no profile CRC.
        return profileCrc != 0;
    }

    public void saveProfile() throws SQLException {
        UserProfile profile = station.getUserProfile();
        if (profile == null) {
            profile = new UserProfile();
            station.setUserProfile(profile);
        }
        profile.setCrc(messageCrc);
        DatabaseHelper.getInstance().getUserProfileDao().createOrUpdate(profile);
        DatabaseHelper.getInstance().getAlarmStationDao().update(station);
    }

    public boolean isCrcValid() {
        return profileCrc == messageCrc;
    }

    public void setMessageCrc(int crc) {
        Log.d("KPControl", "setMessageCRC() called with: crc = [" + crc + "]");
        messageCrc = crc;
    }

    public int computeCrc(byte[] data) {
        // Empty data gives 0, and any result lies in 0..65535. Example: the single byte 0x01
        // becomes 0x0100, shifts left seven times to 0x8000, and the eighth step gives 0x1021.
        char crc = 0;
        for (int i = 0; i < data.length; i++) {
            crc = crcStep(data[i], crc);
        }
        return crc;
    }

    private char crcStep(int b, char crc) {
        // The byte goes into the high 8 bits; the char cast keeps only 16 bits, so sign extension
        // of a negative byte is dropped.
        crc = (char) (b << 8 ^ crc);
        for (int i = 0; i < 8; i++) {
            if ((crc & 0x8000) != 0) {
                crc = (char) (crc << 1 ^ 0x1021);
            } else {
                crc = (char) (crc << 1);
            }
        }
        return crc;
    }
}
