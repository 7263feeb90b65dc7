package app.programming;

import app.alarm.zones.query.area.AreaQuery;
import app.protocol.api.BlockDevice;
import app.protocol.api.KeyHolder;
import app.protocol.api.MessageListener;
import app.protocol.api.RecordStore;
import app.protocol.exception.MemoryAccessException;
import app.protocol.exception.NotFoundException;
import app.protocol.exception.ParseException;
import app.protocol.exception.ValidationException;
import app.protocol.util.ByteUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Maps incoming programming messages by a mapping table and stores them
 * on a data table.
 * 
 * Also computes the checksum over the mapped data and updates the persistence
 * with the checksum and the table data when programming is received.
 *
 */
public class MessageProcessor implements MessageListener, Serializable {
	
	private ProgrammingStateMachine stateMachine = null;	
	
	private final BlockDevice dataStorage;
	private final RecordStore table;
	
	private final KeyHolder persistence;
	
	/**
	 * Instantiates itself and a {@link ProgrammingStateMachine finite-state-machine} over the
	 * table keys, subscribing itself to its events. Restores the table data from the given
	 * persistence, if any.
	 * 
	 * @param dataStorage Data table storing the attribute bytes
	 * @param table Mapping table with attributes mapped by row/column
	 * @param persistence persistence from last programming message, may be null
	 * @throws ValidationException
	 */
	public MessageProcessor(BlockDevice dataStorage, RecordStore table, KeyHolder persistence) 
		throws ValidationException {
		
		if (dataStorage == null || table == null) {
			throw new ValidationException("Nullable not allowed");
		}		
		this.dataStorage = dataStorage;		
		
		this.table = table;	
			
		this.persistence = persistence;
		// Runs before the state machine exists, so restoring the saved data notifies no listener.
		restorePersistence(this.persistence);
		
		this.stateMachine = new ProgrammingStateMachine(table.getKeys());	
		this.stateMachine.addListener(this);
	}	
	
	
	
	/**
	 * Loads the persisted table data into the data storage
	 * 
	 * @throws ValidationException
	 */
	private void restorePersistence(KeyHolder persistence) 
		throws ValidationException {
		
		if (persistence != null && persistence.getProgrammingData() != null) {
			
			// Null or empty data leaves the table with the values it was filled with at
			// construction.
			if (persistence.getProgrammingData().length > 0) {
			
				try {
					
					// The saved buffer is one flat run written from cell (0,0) and wrapping across
					// rows. It is rejected if it is longer than rows times columns, which is the
					// layout getBuffer produces.
					this.dataStorage.write(0, 0, persistence.getProgrammingData());
					
				
				} catch (MemoryAccessException e) {
					throw new ValidationException("We could not retrieve data from current Programming Persistence.\n" + e.getMessage());
				}
			}
		}		
	}

	/**
	 * Retrieve requested attribute
	 * @param attribute
	 */
	public synchronized byte[] readAttribute(String attribute) 
		throws ValidationException, NotFoundException, MemoryAccessException {
		
		// The label must be a mapping key, and the mapping alone decides how many bytes are
		// returned.
		if (this.table.contains(attribute)) {
			
			CellMapping attributeMapping = this.table.getRecord(attribute);
			
			return this.dataStorage.read(
				attributeMapping.getRowIndex(),
				attributeMapping.getColumnIndex(),
				attributeMapping.getByteAmount()
			);
			
		}
		
		throw new ValidationException("Attribute not found");
		
	}

	@Override
	public void onReceived(ProgrammingEvent event) {
		
		// Reached when the state machine dispatches RECEIVED after a validated checksum. The
		// two-byte checksum is stored as the Kp and the whole flat table as the programming data.
		if (this.persistence != null) {
			
			//persisting data			
			this.persistence.setKp(this.computeChecksum());
			this.persistence.setProgrammingData(this.dataStorage.getBuffer());
			
			System.out.println("-MessageProcessor- " + MessageProcessor.class.getName() + " : programming persistence updated."); 
		}
		else {
			
			System.out.println("-MessageProcessor- " + MessageProcessor.class.getName() + " : programming persistence null.");
		}
		
		
	}

	@Override
	public void onSent(ProgrammingEvent event) {
		// not used		
	}

	/**
	 * CRC over the bytes of the getKeys() lines, concatenated in key order. A line that is missing
	 * or cannot be read is skipped, so the checksum covers fewer bytes instead of failing.
	 */
	public synchronized byte[] computeChecksum() {
		
		List<String> keyList = this.table.getKeys();
		byte[] foundBytes;
		
		List<Byte> tableBytesList = new ArrayList<Byte>();
		
		for (String key : keyList) {
			
			try {				
				CellMapping mapping = this.table.getRecord(key);
				
				foundBytes = this.dataStorage.read(
						mapping.getRowIndex(),
						mapping.getColumnIndex(),
						mapping.getByteAmount());

				for (byte newByte : foundBytes) {
					tableBytesList.add(newByte);
				}
				
			} catch (NotFoundException e) {
				e.printStackTrace();
				
			} catch (MemoryAccessException e) {
				
				// if no bytes found, just continue to others
				e.printStackTrace();
			}
			
		}

		int crc16 = Crc16.crc16(Crc16.toByteArray(tableBytesList));
			
		// Big-endian split of the 16-bit result, for example 0x1A2B gives {0x1A, 0x2B}.
		return new byte[] {
			// post-divide to have '&' before data shift
			(byte) ((crc16 & 0xFF00) >> 8),
			(byte) (crc16 & 0xFF)
		};
		
	}

	public String getTableType() {
		
		return this.table != null ? this.table.getClass().getSimpleName() : "";
	}

	public synchronized byte[] readAttributes(String[] attributes)
		throws ValidationException, NotFoundException, MemoryAccessException {
		
		// The buffer size comes from the number after "_" in each label, so "00C0_64" and "0190_1"
		// give 65 bytes. A label without "_" or a numeric suffix fails here, before any read.
		int size = 0;
		try {
			for (String attribute : attributes) {				
				size += Integer.valueOf(attribute.split("_")[1]);				
			}
		} catch (Exception e) {
			throw new NotFoundException("Programming mapping label malformed.");
		}
		final byte[] source = new byte[size];

		int i = 0;
		for (String attribute : attributes) {
		
			if (!this.table.contains(attribute)) {
				throw new ValidationException("Attribute not found");
			}
			
			// The buffer is sized from the suffixes, so each suffix must equal its mapping's byte
			// amount for the copy to fit.
			byte[] next = this.readAttribute(attribute);
			
			for (byte b : next) {
				source[i++] = b;
			}

			
		}
		
		return source;
	}

	private void writeAttribute(String label, byte[] bytes)
		throws NotFoundException, MemoryAccessException, ValidationException {
		
		if (!this.table.contains(label)) {
			throw new ValidationException("Attribute not found");
		}		
		
		CellMapping mapping = this.table.getRecord(label);
		
		// Only whole-attribute writes are accepted. A shorter or longer array is rejected before
		// any cell changes.
		if (bytes.length != mapping.getByteAmount()) {
			throw new ValidationException(
				"data length does not match with attribute mapping byte amount. Expected " + mapping.getByteAmount() +
				" but it was " + bytes.length
			);		
		}
		
		this.dataStorage.write(
				mapping.getRowIndex(), 
				mapping.getColumnIndex(),
				bytes
			);
		
	}
	
	
	
	/**
	 * Returns the start address (2 bytes) and the byte amount (1 byte) of the requested attribute
	 * @param attribute
	 */
	public byte[] getAttributeAddress(String attribute) 
		throws NotFoundException, ValidationException, MemoryAccessException {
		
		if (this.table.contains(attribute)) {
			
			CellMapping attributeMapping = this.table.getRecord(attribute);
			
			
			int startAddress = attributeMapping.getStartAddress();
			int size = attributeMapping.getByteAmount();
			
			// High and low byte of the address. Bits above 0xFFFF are dropped.
			byte[] addr = new byte[] {
					(byte) ((startAddress & 0xFF00) >> 8),
					(byte) (startAddress & 0xFF)
				};
			
			// For "00C0_64" this gives {0x00, 0xC0, 0x40}. The size keeps only its low byte.
			return new byte[] {
					addr[0], addr[1], (byte) (size & 0xFF)
				};
			
		}
		
		throw new ValidationException("Attribute not found");
		
	}

	
	/**
	 * Adds listeners for PSM notifications events.
	 */
	public synchronized void addListener(MessageListener listener) {
		this.stateMachine.addListener(listener);
	}

	public synchronized void onPersistenceData(byte[] kp) {		
		// In the idle state, a value that differs from the current checksum starts programming.
		this.stateMachine.checkData(kp, this.computeChecksum());		
	}

	/**
	 * Stores the data of a programming message while programming, notifying the
	 * state machine and checking the resulting checksum. Otherwise the message is discarded.
	 */
	public synchronized void handleMessage(AreaQuery programmingArea) {
		
		// Messages that arrive outside the programming state are dropped without being written.
		if (this.stateMachine.isProgramming()) {
			
			try {
			
				// The hex address, an underscore and the decimal size must together equal a
				// mapping key.
				String attributeName = 
						ByteUtils.toHex(programmingArea.getAddress()) +
						"_" +
						String.valueOf(programmingArea.getSize()
				);
				
				// The write comes first so the checksum computed below includes the new bytes. If
				// it throws, the line is not marked done and no checksum is compared.
				this.writeAttribute(
					attributeName,
					programmingArea.getData()
				);
				
				// notify programming message arrived, updating watchdog
				this.stateMachine.onProgrammingMessage(attributeName);
			
				//check if finished, persisting if so
				this.stateMachine.checkData(
					programmingArea.getChecksum(),
					this.computeChecksum()
				);
		
			} catch (ParseException e) {					
				e.printStackTrace();
			} catch (MemoryAccessException e) {
				e.printStackTrace();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (ValidationException e) {
				e.printStackTrace();
			}
		}
		else {
			
			System.out.println("-MessageProcessor- Discarding programming message.");
		}
	}

}
