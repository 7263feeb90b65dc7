package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * ObnoRix.Base.TElStream abstract class
 * <p>
 * Abstract class representing stream functionality in ObnoRix
 * <p>
 * Base ancestor class for SBX stream objects.
 *
 */
public abstract class TElStream extends TObject {

	/**
	 * @return This is sbx-specific method. Returns the length of the stream in bytes.
	 * @see TElStream.setLength
	 */
	public long getLength() {
		long cur = seek(0, TSBSeekOrigin.soFromCurrent);
		long len = seek(0, TSBSeekOrigin.soFromEnd);
		seek(cur, TSBSeekOrigin.soFromBeginning);
		return len;
	}

	/**
	 * @return This is sbx-specific method. Returns the length of the stream in bytes.
	 * @see TElStream.setLength
	 */
	public long getSize() {
		return getLength();
	}


	/**
	 * This is sbx-specific method. Sets the length of the stream. In file streams this property corresponds to file size.
	 * @param new_length New length for the stream in bytes.
	 * @see TElStream.getLength
	 * @see TElStream.getSize
	 */
	public void setLength(long new_length) {
		// read-only for base class
	}

	/**
	 * This is sbx-specific method. Sets the length of the stream. In file streams this property corresponds to file size.
	 * @param newSize New length for the stream in bytes.
	 * @see TElStream.getLength
	 * @see TElStream.getSize
	 */
	public void setSize(long newSize) {
		setLength(newSize);
	}


	/**
	 * @return Current position in the stream.
	 * @see TElStream.setPosition
	 */
	public long getPosition() {
		return seek(0, TSBSeekOrigin.soFromCurrent);
	}

	/**
	 * Sets the current position in the stream.
	 * @param new_position New stream position.
	 * @see TElStream.getPosition
	 */
	public void setPosition(long new_position) {
		seek(new_position, TSBSeekOrigin.soFromBeginning);
	}
	
	/**
	 * This method reads a portion of stream contents into the given buffer.
	 * 
	 * @param buffer Buffer to receive the data.
	 * @param offset Index in the buffer where the data is placed.
	 * @param amount Maximum number of bytes to read.
	 * @return Actual number of bytes copied to Buffer. The value can be less than Amount if the stream has fewer than Amount bytes remaining.
	 */
	public abstract int read(byte[] buffer, int offset, int amount);

	/**
	 * This method reads one byte from stream.
	 * 
	 * It reads through read(byte[], int, int).
	 * @return One byte from stream read (0..255) or -1 if no byte was read (probably end of stream reached)
	 */
	public int readByte() {
		byte[] b = new byte[1];
		if ((read(b, 0, 1)) == 1) {
			return b[0] & 0xff;
		} else
			return -1;
	}

	/**
	 * Writes buffer contents to the stream.
	 * 
	 * @param buffer Buffer with data to write to stream.
	 * @param offset Index in the Buffer where data to write starts.
	 * @param amount Amount of data to write to stream starting with Offset in Buffer.
	 */
	public abstract void write(byte[] buffer, int offset, int amount);

	/**
	 * Writes one byte to stream.
	 * 
	 * It writes through write(byte[], int, int).
	 * @param aValue byte to write to stream.
	 */
	public void writeByte(byte aValue) {
		write(new byte[] {aValue}, 0, 1);
	}

	/**
	 * This method sets the current position within the stream (analogous to the TElStream.setPosition method).
	 * 
	 * @param offset Offset for seek operation.
	 * @param seek_origin Position within the stream to set the offset in.
	 * @return Resulting position within the stream.
	 * @see TSBSeekOrigin
	 */
	public abstract long seek(long offset, TSBSeekOrigin seek_origin);

  public TElStream() {
	super();
  }

  static {
	fpc_init_typed_consts_helper();
  }

  public static void fpc_init_typed_consts_helper () {

  }
}
