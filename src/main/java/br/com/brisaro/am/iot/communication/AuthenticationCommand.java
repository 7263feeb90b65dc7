package br.com.brisaro.am.iot.communication;

import android.content.res.Resources;
import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.dao.DatabaseHelper;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.AlarmStationUser;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.UserProfile;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import br.com.brisaro.am.iot.utils.ByteUtils;
import br.com.brisaro.am.iot.utils.FrameCodec;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PacketCodec;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.utils.StationModelMapper;

import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;

/**
 * Objects of this class are responsible for handling the authentication command.
 */
public class AuthenticationCommand extends StationCommand implements TypedMarker<String> {
	/**
	 * Minimum supported firmware version 4.5, used by both version checks.
	 */
	private static final Integer MAJOR_VERSION = 4;
	private static final Integer MINOR_VERSION = 5;
	private static final Integer HEX_RADIX = 16;

	public AuthenticationCommand(AlarmStation station) {
		super(station);
	}

	private byte[] buildFirstProtocolCommand(String password) {
		byte[] command_bytes = new byte[52];

		command_bytes[0] = (byte) 0xB3;
		command_bytes[1] = (byte) 0x74;

		// password bytes
		command_bytes[2] = (byte) Integer.parseInt(password.substring(0, 2), 16);
		command_bytes[3] = (byte) Integer.parseInt(password.substring(2, 4), 16);

		if (password.length() == 4) {
			command_bytes[4] = (byte) 0xFF; // 4-digit password: no third byte
		} else {
			command_bytes[4] = (byte) Integer.parseInt(password.substring(4, 6), 16);
		}

		command_bytes[5] = (byte) 0x01; // user=powerful profile

		// user id as ASCII
		String userId = PreferencesManager.getUserId(JCAMApplication.getAppContext());
		// The user id fills from offset 6 and the place name from 24. So the id fits in 18 chars
		// and the place name in 24 before the permission byte at 48. Longer strings run into the
		// next field or past the array.
		for (int i = 0; i < userId.length(); i++) {
			command_bytes[6 + i] = (byte) userId.charAt(i);
		}

		// place name as ASCII
		String placeName = station.getPlaceName();
		for (int i = 0; i < placeName.length(); i++) {
			command_bytes[24 + i] = (byte) placeName.charAt(i);
		}

		// byte de permissao
		if (FcmManager.getInstance().isEnabled()) {
			command_bytes[48] = 0x54; // enable (T)
		} else {
			command_bytes[48] = 0x46; // disable (F)
		}

		Log.d("AuthenticationCommand", "mountCommandFirstProtocol: Language: " + getLanguageCode());
		command_bytes[49] = getLanguageCode(); // set user language

		// Must stay the last write: the checksum covers bytes 0..50, so a byte set after it would
		// not be covered. Byte 50 is left zero.
		command_bytes[51] = StationCommand.computeChecksum(command_bytes);

		return command_bytes;
	}

	private byte[] buildThirdProtocolCommand(String password){
		Log.d("AuthenticationCommand", "mountCommandThirdProtocol() called");

		int commandLength;

		commandLength = 14;

		byte[] command_bytes = new byte[commandLength];

		command_bytes[0] = 'C';

		// password bytes
		command_bytes[1] = (byte) Integer.parseInt(password.substring(0, 2), 16);
		command_bytes[2] = (byte) Integer.parseInt(password.substring(2, 4), 16);

		command_bytes[3] = (byte) 0x02; // user=powerful profile

		// account name as ASCII, cut at the end of the command
		String userId = PreferencesManager.getAccountName(JCAMApplication.getAppContext());
		// The break stops at index 13, which the language byte then overwrites. So at most 9 chars
		// of the account name reach bytes 4..12.
		for (int i = 0; i < userId.length(); i++) {
			if( (i+4) >= command_bytes.length){
				break;
			}
			command_bytes[4 + i] = (byte) userId.charAt(i);
		}

		// language
		command_bytes[13] = getLanguageCode();

		PacketCodec packetCodec = new PacketCodec();
		return packetCodec.pack3(command_bytes);
	}

	/**
	 * Chooses by the model of this command's own station, not by the station passed to
	 * createCommand.
	 */
	private byte[] buildCommandForModel(String password) {
		if(station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
			return this.buildThirdProtocolCommand(password);
		} else {
			return this.buildGeneralSecondProtocolCommand(password);
		}
	}

	private byte[] buildCompactThirdProtocolCommand(String password){
		Log.d("AuthenticationCommand", "mountCommandThirdProtocol() called");

		// Only the first four password digits are sent; longer passwords are cut.
		byte[] command_bytes = new byte[]{
				'C', // sub-opcode
				(byte) Integer.parseInt(password.substring(0, 2), 16), // password
				(byte) Integer.parseInt(password.substring(2, 4), 16), // password
				(byte) 0x02, // user=powerful profile
				getLanguageCode() // language
		};

		PacketCodec packetCodec = new PacketCodec();
		return packetCodec.pack3(command_bytes);
	}

	private byte[] buildGeneralSecondProtocolCommand(String password) {
		byte[] command_bytes = new byte[40];

		command_bytes[0] = 'C';

		// password bytes
		command_bytes[1] = (byte) Integer.parseInt(password.substring(0, 2), 16);
		command_bytes[2] = (byte) Integer.parseInt(password.substring(2, 4), 16);

		if (password.length() == 4) {
			command_bytes[3] = (byte) 0xFF; // 4-digit password: no third byte
		} else {
			command_bytes[3] = (byte) Integer.parseInt(password.substring(4, 6), 16);
		}

		command_bytes[4] = (byte) 0x01; // user=powerful profile

		// user id as ASCII
		String userId = PreferencesManager.getUserId(JCAMApplication.getAppContext());
		// The user id gets bytes 5..13 (9 chars) and the place name 14..37 (24 chars). Longer
		// strings run into the next field or past the 40-byte array.
		for (int i = 0; i < userId.length(); i++) {
			command_bytes[5 + i] = (byte) userId.charAt(i);
		}

		// place name as ASCII
		String placeName = station.getPlaceName();
		for (int i = 0; i < placeName.length(); i++) {
			command_bytes[14 + i] = (byte) placeName.charAt(i);
		}

		// byte de permissao
		if (FcmManager.getInstance().isEnabled()) {
			command_bytes[38] = 0x54; // enable (T)
		} else {
			command_bytes[38] = 0x46; // disable (F)
		}

		Log.d("AuthenticationCommand", "mountGeneralCommandSecondProtocol: language:" + getLanguageCode());
		command_bytes[39] = getLanguageCode(); // set user language

		// No checksum byte is added here; FrameCodec.encode produces what is sent.
		FrameCodec frameCodec = new FrameCodec();
		return frameCodec.encode(command_bytes);
	}

	/**
	 * Keeps digits, dots and every other non-letter: "4.5b2" gives "4.52".
	 */
	private static String removeLetters(String str) {
		StringBuilder formattedStringBuilder = new StringBuilder();

		for (int i = 0; i < str.length(); i++) {
			if (!Character.isLetter(str.charAt(i))) {
				formattedStringBuilder.append(str.charAt(i));
			}
		}

		return formattedStringBuilder.toString();
	}


    /** Salva o crc
     *
     * @param response bytes de resposta do authentication command
     */
    private void setStatusFromResponse(byte[] response, Integer numberProtocol) {
		// The CRC sits at bytes 7-8 in protocol 2 responses and at bytes 3-4 for every other
		// protocol.
		switch (numberProtocol) {
			case 1: {
				int crc = ByteUtils.combineBytes(response[3], response[4]);

				this.helper.setMessageCrc(crc);
				break;
			}
			case 2: {
				int crc = ByteUtils.combineBytes(response[7], response[8]);
				this.helper.setMessageCrc(crc);
				break;

			}
			default: {
				int crc = ByteUtils.combineBytes(response[3], response[4]);

				this.helper.setMessageCrc(crc);
				break;
			}
		}
    }

	/**
	 * Builds the command that tries to authenticate the connection
	 *
	 * @param password     A string of the password of the Alarm station which we are trying to connect
	 * @param alarmStation the alarm station
	 * @return the command bytes, or null for an unknown protocol
     */
	public byte[] createCommand(String password, AlarmStation alarmStation) {

		// Codes other than 1, 2 and 3 leave the result null, so callers must check it.
		int protocol = StationModelMapper.getModelCode(alarmStation);
		byte[] commandBytes = null;

		switch (protocol) {
			case 1:
				commandBytes = buildFirstProtocolCommand(password);
				break;

			case 2:
				commandBytes = buildCommandForModel(password);
				break;
			case 3:
				commandBytes = buildCompactThirdProtocolCommand(password);
				break;
		}

		return commandBytes;
	}

	/**
	 * Função chamada quando o móvel recebe a resposta com sucesso da autenticação
	 *
	 * @param response - bytes recebidos da central
	 */
	public void processResponse(byte[] response, Integer numberProtocol) throws SQLException {
		Log.d("AuthenticationCommand", "processResponse() called with: response = [" + response + "], numberProtocol = [" + numberProtocol + "]");

		// parseModel throws InvalidParameterException for an unknown model byte. That happens
		// before the try block, so it reaches the caller instead of handleSessionLost.
		DeviceModel parsedModel = parseModel(response, numberProtocol);

		// model in updatedStation and parsed model should match
		if (parsedModel != station.getModel()) {
			listener.onAuthenticationError(JCAMApplication.getAppContext().getResources().getString(R.string.could_not_connect_to_alarm_station));
			return;
		}

		switch (numberProtocol) {
			case 1:
			case 2: {
				// IMEI, MAC e push so sao lidos da resposta quando a estacao nao e IOT_SMART_CLOUD_18
				if (listener.getCurrentStation().getModel() != DeviceModel.IOT_SMART_CLOUD_18) {
					station.setImei(parseImei(response, numberProtocol));
					station.setMac(parseMacAddress(response, numberProtocol));
					station.setEnabledToPush(isPushEnabled(response, numberProtocol));

					if (numberProtocol == 2) {
						station.setSerialNumber(parseSerialNumber(response, numberProtocol));
					}

				}
                else {
					// For IOT_SMART_CLOUD_18 the response is not read for push; push is always
					// marked enabled.
					station.setEnabledToPush(true);
				}

				// versao mudou: descarta a programacao salva
				if (!parseVersion(response, numberProtocol).equals(station.getVersion())) {
					if (station.getProgrammingData() != null) {
						station.setProgrammingData(null);
					}
				}
				station.setVersion(parseVersion(response, numberProtocol));
				station.setModel(parsedModel);
				this.setStatusFromResponse(response, numberProtocol);

				// Any exception here, including SQLException from saveStation, ends in
				// handleSessionLost. The station fields set above stay changed in memory.
				try {
					if (listener.getCurrentStation().getModel() == DeviceModel.ACTIVE_100_BUS) {
						if (isVersionSupported(listener.getCurrentStation().getVersion())) {
							this.saveStation();//salva a estação pra mandar ela de volta depois de já ter feito as alterações
							//chama o listener pra dizer que já pode conectar
							listener.onAuthenticationOk();
						} else {
							listener.handleSessionLost();
							Log.d("AuthenticationCommand", "processResponse: version connecting-ACTIVE_100_BUS-" + station.getVersion());
						}
					} else if (listener.getCurrentStation().getModel() == DeviceModel.IOT_SMART_CLOUD_18) {

						setupUserProfile(response);

						this.saveStation();

						listener.onAuthenticationOk();

					} else {
						if (isHexVersionSupported(listener.getCurrentStation().getVersion())) {
							this.saveStation();//salva a estação pra mandar ela de volta depois de já ter feito as alterações
							//chama o listener pra dizer que já pode conectar
							listener.onAuthenticationOk();
						} else {
							listener.handleSessionLost();
							Log.d("AuthenticationCommand", "processResponse: version connecting-NOT-ACTIVE-100" + station.getVersion());
						}
					}
				} catch (Exception e) {
					listener.handleSessionLost();
					Log.d("AuthenticationCommand", "processResponse: version connecting-EXCEPTION" + station.getVersion());

					e.printStackTrace();
					Log.d("AuthenticationCommand", "processResponse: version connecting-EXCEPTION" + e.getMessage());
				}

				break;
			}
			// Protocol 3 runs no version check and stores no CRC. A SQLException from saveStation
			// reaches the caller.
			case 3: {
				station.setModel(parsedModel);
				station.setEnabledToPush(true);

				station.setVersion(parseVersion(response, numberProtocol));
				this.saveStation();

				listener.onAuthenticationOk();
			}
		}
	}

	private void saveStation() throws SQLException {
		Log.d("AuthenticationCommand", "update() called");
		DatabaseHelper.getInstance().getAlarmStationDao().update(station);
	}

	private int getPlaceNameOffset() {
		return 24;
	}

	/**
	 * Twelve ASCII chars become colon-separated pairs: "AABBCCDDEEFF" gives "AA:BB:CC:DD:EE:FF".
	 * Other protocols give "".
	 */
	private String parseMacAddress(byte[] response, Integer numberProtocol) {
		String mac = "";
		switch (numberProtocol){
			case 1:{
				String macWithoutColons = new String(Arrays.copyOfRange(response, 20, 32));

				mac = groupWithSeparator(macWithoutColons, ":", 2);
				break;
			}
			case 2:{
				String macWithoutColons = new String(Arrays.copyOfRange(response, 34, 46));

				mac = groupWithSeparator(macWithoutColons, ":", 2);
				break;
			}
		}
        
        return mac;
    }

	private String parseImei(byte[] response, Integer numberProtocol) {
		byte[] imeiBytes = null;

		switch (numberProtocol){
			case 1:{
				imeiBytes = Arrays.copyOfRange(response, 5, 20);
				break;
			}
			case 2:{
				imeiBytes = Arrays.copyOfRange(response, 19, 34);
				break;
			}
		}

		// Bytes that are neither letters nor digits are dropped. Exactly 15 remaining chars are
		// formatted, an empty result gives "", and any other count gives "Invalid IMEI".
		String imeiAsRawString = new String(imeiBytes);
		String imei = imeiAsRawString.replaceAll("[^\\p{L}\\p{N}]", ""); // replace non-letters and non-numbers with nothing

		if (imei.length() == 15) {
			final StringBuilder formattedImei = new StringBuilder(imei);

			// Each insert index counts the dashes already added: "123456789012345" becomes
			// "123456-78-901234-5".
			formattedImei.insert(6, "-");
			formattedImei.insert(9, "-");
			formattedImei.insert(16, "-");

			return formattedImei.toString();
		} else if (imei.isEmpty()) {
			return "";
		} else {
			return "Invalid IMEI";
		}
	}

	/**
	 * Depois de receber uma resposta valida, configura o perfil do usuario para o qual foi a requisição
	 *
	 * @param bytes bytes recebidos na resposta da autenticação
	 */
	private void setupUserProfile(byte[] bytes) {
		UserProfile userProfileInstance = station.getUserProfile();
		if (userProfileInstance == null) {
			userProfileInstance = new UserProfile();
			station.setUserProfile(userProfileInstance);
		}

		// The user code is read from response byte 24, the offset getPlaceNameOffset returns.
		AlarmSource userCode = toUserCode(bytes[getPlaceNameOffset()]);
		userProfileInstance.setProfileType(userCode);

		// When no stored user matches, the profile keeps only its type.
		AlarmStationUser user = station.findUserByCode(userCode);
		if (user != null) {
			userProfileInstance.copyFrom(user);
		}

		markPartitionsReady();
	}

	private String parseSerialNumber(byte[] response, Integer numberProtocol) {
		String serialNumber = "";

		// The serial number is 4 chars for IOT_SMART_CLOUD_18 and 10 otherwise. Protocols other
		// than 2 give "".
		switch (numberProtocol){
			case 2:{
				if(station.getModel() == DeviceModel.IOT_SMART_CLOUD_18){
					serialNumber = new String(Arrays.copyOfRange(response, 9, 13));
				}
                else{
					serialNumber = new String(Arrays.copyOfRange(response, 9, 19));
				}
				break;
			}
		}
		return serialNumber;
	}


	/**
	 * We set the partitions as ready, we can get the states of the partitions
	 */
	private void markPartitionsReady() {
		// createPartitions adds all three partitions only when the station has none; otherwise it
		// adds just the electrifier. Partitions 1 and 2 must already exist, or setReady fails with
		// a NullPointerException.
		this.createPartitions(station);

		Partition p1 = station.findPartitionByCode(AlarmSource.PARTITION_1);
		Partition p2 = station.findPartitionByCode(AlarmSource.PARTITION_2);
		Partition partEletrificador = station.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER);

		p1.setReady(true);
		p2.setReady(true);
		partEletrificador.setReady(true);
	}

	/**
	 * Cria as partições da estação que ainda não existem.
	 */
	private void createPartitions(AlarmStation alarmStation) {
		Log.d("AuthenticationCommand", "createPartitions() called with: alarmStation = [" + alarmStation + "]");

		// creating partitions
		Collection<Partition> partitions = alarmStation.getPartitions();

		if (partitions.isEmpty()) {
			Log.d("AuthenticationCommand", "createPartitions: partitions.size(): " + partitions.size());

			final AlarmSource[] keyPartitions = new AlarmSource[]{
					AlarmSource.PARTITION_1,
					AlarmSource.PARTITION_2,
					AlarmSource.PARTITION_ELECTRIFIER
			};

			for (final AlarmSource keyPartition : keyPartitions) {
				Log.d("AuthenticationCommand", "createPartitions: partition Name: " + keyPartition.getLabel());

				final Partition partition = new Partition();

				partition.setCode(keyPartition);
				partition.setName(keyPartition.getLabel());

				partition.setAlarmStation(alarmStation);

				partitions.add(partition);
			}
		} else {
			Log.d("AuthenticationCommand", "createPartitions: partitions.size() != 0");

			// add the electrifier partition when it is missing
			if (alarmStation.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER) == null) {
				final Partition partition = new Partition();

				partition.setCode(AlarmSource.PARTITION_ELECTRIFIER);
				partition.setName(AlarmSource.PARTITION_ELECTRIFIER.getLabel());
				partition.setAlarmStation(alarmStation);

				partitions.add(partition);
			}
		}
	}

	private byte getLanguageCode() {
		// Uses the system locale, not the app's: pt gives 1, es gives 3, and anything else gives
		// 2.
		String language = Resources.getSystem().getConfiguration().locale.getLanguage();
		byte languageCode;

		switch (language) {
			case "pt":
				languageCode = 1;
				break;

			case "es":
				languageCode = 3;
				break;

			default:
				languageCode = 2;
				break;
		}

		return languageCode;
	}

	private String parseVersion(byte[] response, Integer numberProtocol) {
		String version = "";

		switch (numberProtocol){
			case 2:
			case 3:{
				// Protocol 2 and 3 versions are three ASCII chars, and a nonzero third one becomes
				// a "b" suffix. For example, '4','5','2' gives "4.5b2", while '4','5','0' stays
				// "4.5.0".
				byte[] versions = new byte[]{response[3], response[4], response[5]};

				int int1 = ByteUtils.toUnsigned(versions[0]);
				int int2 = ByteUtils.toUnsigned(versions[1]);
				int int3 = ByteUtils.toUnsigned(versions[2]);
				version = ((char) int1) + "." + ((char) int2) + "." + ((char) int3);

				String versionToNormalize = version;
				String majorVersion = versionToNormalize.substring(0, 3);
				String minorVersion = versionToNormalize.substring(versionToNormalize.lastIndexOf(".") + 1);

				int letterIndex = versionToNormalize.indexOf("b");

				if (!minorVersion.equalsIgnoreCase("0") && letterIndex == -1) {
					versionToNormalize = majorVersion + "b" + minorVersion;
				}

				version = versionToNormalize;
				break;
			}
			case 1:
			default:{
				// Protocol 1 holds the version in one byte, shown as hex with a dot after the
				// first digit: 0x45 gives "4.5".
				StringBuilder sb = new StringBuilder(Integer.toHexString(response[2]));
				sb.insert(1, ".");
				version = sb.toString();
				break;
			}
		}


		return version;
	}

	private DeviceModel parseModel(byte[] response, Integer numberProtocol) {
		DeviceModel deviceModel;

		// The model byte is at index 1 for protocol 1 and any unknown protocol, and at index 2 for
		// protocols 2 and 3.
		int byteIndex = 1;

		switch (numberProtocol){
			case 1:{
				break;
			}
			case 2:
			case 3:{
				byteIndex = 2;
				break;
			}
		}

		switch (response[byteIndex]) {
			case (byte) 0xA5: {
				deviceModel = DeviceModel.ACTIVE_20_BUS;
				break;
			}

			case (byte) 0xA3: {
				deviceModel = DeviceModel.ACTIVE_20_ULTRA;
				break;
			}

			case (byte) 0xA1: {
				deviceModel = DeviceModel.ACTIVE_20_ULTRA;
				break;
			}

			case (byte) 0xA4: {
				deviceModel = DeviceModel.ACTIVE_100_BUS;
				break;
			}

			case (byte) 0xA0: {
				deviceModel = DeviceModel.ACTIVE_32_DUO;
				break;
			}

			case 0x4C:
			case 0x4D: {
				deviceModel = DeviceModel.ECR_18_CLOUD;
				break;
			}

			case 0x3B: {
				deviceModel = DeviceModel.IOT_SMART_CLOUD_18;
				break;
			}

			default:
				throw new InvalidParameterException("The alarm station model in response is not valid");
		}

		return deviceModel;
	}

	/**
	 * Only the low four bits carry the user: 0x00 is the administrator and 0x01..0x0A are users 1
	 * to 10. Values 0x0B..0x0F return null.
	 */
	private AlarmSource toUserCode(final byte cipherByte) {
		AlarmSource userSource = null;
		byte userCode = (byte) (cipherByte & 0x0F);

		switch (userCode) {
			case 0x00:
				userSource = AlarmSource.ADMINISTRATOR;
				break;
			case 0x01:
				userSource = AlarmSource.USER_1;
				break;
			case 0x02:
				userSource = AlarmSource.USER_2;
				break;
			case 0x03:
				userSource = AlarmSource.USER_3;
				break;
			case 0x04:
				userSource = AlarmSource.USER_4;
				break;
			case 0x05:
				userSource = AlarmSource.USER_5;
				break;
			case 0x06:
				userSource = AlarmSource.USER_6;
				break;
			case 0x07:
				userSource = AlarmSource.USER_7;
				break;
			case 0x08:
				userSource = AlarmSource.USER_8;
				break;
			case 0x09:
				userSource = AlarmSource.USER_9;
				break;
			case 0x0A:
				userSource = AlarmSource.USER_10;
				break;
		}

		return userSource;
	}

	/**
	 * Only an ASCII 'T' counts as enabled. The flag is at byte 46 for protocol 2 and at byte 32
	 * otherwise.
	 */
	private boolean isPushEnabled(byte[] response, Integer numberProtocol) {
		boolean isPushEnabled = false;

		switch (numberProtocol){
			case 2:{
				char pushAuthorizedByte = (char) response[46];

				isPushEnabled = pushAuthorizedByte == 'T';
				break;
			}
			case 1:
			default:{
				char pushAuthorizedByte = (char) response[32];

				isPushEnabled = pushAuthorizedByte == 'T';
				break;
			}
		}

		return isPushEnabled;
	}

	/**
	 * Both parts are read in base 16 against the 4.5 minimum. "4.5" passes, "4.a" reads as minor
	 * 10 and passes, and "4.4" fails. A version without a dot throws
	 * ArrayIndexOutOfBoundsException, which processResponse catches.
	 */
	private static boolean isHexVersionSupported(String version) {
		String[] versionParms = version.split("\\."); // Separar a versão em Major e Minor

		// Se for a versão 4.4 e minima for 4.5 por exemplo.
		// Resolução: Verifica se o major da string recebida é maior que a versao minima
		// Se for igual verifica se o minor é maior ou igual que a versqao minima

		return (Integer.valueOf(versionParms[0], HEX_RADIX) > MAJOR_VERSION)
				|| (Integer.valueOf(versionParms[0], HEX_RADIX).equals(MAJOR_VERSION) && Integer.valueOf(versionParms[1].substring(0, 1), HEX_RADIX) >= MINOR_VERSION);
	}

	public String buildErrorMessage(final byte response[], Integer numberProtocol) {
		String errorMessage = "";

		// The error code is at byte 1 for protocol 1 and at byte 6 for protocols 2 and 3, with
		// different numbering. An unknown protocol returns "".
		switch (numberProtocol){
			case 1:{
				switch (response[1]) {
					case 1: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_invalid_password);
						break;
					}
					case 2: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_no_permission);
						break;
					}
					case 3: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_attempts_number);
						break;
					}
					default: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.central_communication_not_possible);
						break;
					}
				}
				break;
			}
			case 2:{
				switch (response[6]) {
					case 2: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_invalid_password);
						break;
					}
					case 3: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_no_permission);
						break;
					}
					case 4: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_no_program);
						break;
					}
					case 5: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_attempts_number);
						break;
					}
					case 6: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_installer_without_access);
						break;
					}
					case 9: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_no_permission);
						break;
					}
					default: {
						errorMessage = JCAMApplication.getAppContext().getString(R.string.central_communication_not_possible);
						break;
					}
				}
				break;
			}
			case 3:{
				Log.w("AuthenticationCommand", "processErrorResponse: " + app.protocol.util.ByteUtils.toHex(response));

				switch (response[6]) {
					case 2:
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_invalid_password);
						break;
					case 5:
						errorMessage = JCAMApplication.getAppContext().getString(R.string.alarm_station_communication_not_possible_attempts_number);
						break;
					default:
						errorMessage = JCAMApplication.getAppContext().getString(R.string.central_communication_not_possible);
						break;
				}

				break;
			}
		}
		return errorMessage;
	}

	/**
	 * Letters are removed before splitting, and both parts are read in decimal. "4.6.0" gives
	 * major 4, minor 6 and passes. Only the first digit of the minor is compared, so "4.5b2"
	 * compares as 4 and 5.
	 */
	private static boolean isVersionSupported(String version) {
		// Remover as letras da string
		String formattedVersion = removeLetters(version);
		String[] versionParms = formattedVersion.split("\\."); // Separar a versão em Major e Minor

		// Se for a versão 4.4 e minima for 4.5 por exemplo.
		// Resolução: Verifica se o major da string recebida é maior que a versao minima
		// Se for igual verifica se o minor é maior ou igual que a versqao minima
		return (Integer.valueOf(versionParms[0]) > MAJOR_VERSION) ||
				(Integer.valueOf(versionParms[0]).equals(MAJOR_VERSION) && (Integer.valueOf(versionParms[1].substring(0, 1)) >= MINOR_VERSION));
	}

	// splits str into groups of groupSize characters joined by separator
	private static String groupWithSeparator(String str, String separator, int groupSize) {
		StringBuilder formattedStringBuilder = new StringBuilder(str.length() + (separator.length() * (str.length() / groupSize)) + 1);
		String sep = "";

		// The last group is shorter when the length is not a multiple of groupSize: "ABCDE" with
		// size 2 gives "AB:CD:E". An empty string gives "".
		for (int i = 0; i < str.length(); i = i + groupSize) {
			formattedStringBuilder.append(sep);
			formattedStringBuilder.append(str.substring(i, Math.min(i + groupSize, str.length())));

			sep = separator;
		}

		return formattedStringBuilder.toString();
	}

}
