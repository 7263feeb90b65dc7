package br.com.brisaro.am.iot.communication;

import br.com.brisaro.am.iot.domain.AlarmStation;

/**
 * Base of the station commands: keeps the station, its CRC helper and the listener, and computes the
 * checksum of the messages.
 */
public abstract class StationCommand {
	protected AlarmStation station = null;
	protected CrcVerifier helper = null;
	protected CommunicationManager listener = null;

	public StationCommand(AlarmStation station) {
		this.station = station;
		this.helper = new CrcVerifier(station);
	}

    public void setListener(CommunicationManager listener) {
        this.listener = listener;
    }

    public void removeListener(CommunicationManager listener) {
        // Clears only when the same instance is passed, so removing an older listener leaves a
        // newer one in place.
        if(this.listener == listener)
            this.listener = null;
    }

	/**
	 * Computes the checksum of a message: the XOR of all bytes except the last one
	 *
	 * @param inString the message
	 * @return the checksum, or 0 for an empty message
	 */
	protected static byte computeChecksum(byte[] inString) {
		if (inString.length == 0) {
			return (byte) 0;
		}

		// A one-byte array returns that byte. {0x01, 0x02, 0x00} gives 0x01 ^ 0x02 = 0x03.
		byte checkSum = inString[0];
		for (int i = 1; i <= inString.length - 2; i++) {
			checkSum = (byte) (checkSum ^ inString[i]);
		}

		return checkSum;
	}

	/**
	 * Verifies if the message received from the socket is valid by calculating the checksum of the message
	 * and comparing it to the checksum informed in its last byte
	 *
	 * @param inString the message to be verified
	 * @return true if message is valid, otherwise false
	 */
	public static boolean isChecksumValid(byte[] inString) {
		if (inString.length == 0) {
			return false;
		}

		// The trailing byte is compared with the XOR of the rest, so a one-byte message always
		// passes.
		final Byte checkSum = inString[inString.length - 1];
		final Byte controlSum = computeChecksum(inString);

		return checkSum.equals(controlSum);
	}
}
