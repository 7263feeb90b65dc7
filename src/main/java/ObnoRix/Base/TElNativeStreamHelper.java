/*
 * Static stream helpers that take a class argument and forward to a TElStream. readBuffer and
 * writeBuffer turn a transfer of fewer bytes than requested into an exception.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElNativeStreamHelper  extends TObject
{
	protected static long getSize(Class<? extends TElNativeStreamHelper> This, TElStream stream)
	{
		return stream.getLength();
	}
	
	/**
	 * A count of zero or less does nothing. Otherwise a single read must return exactly count
	 * bytes; partial reads are not retried.
	 */
	public static void readBuffer(Class<? extends TElNativeStreamHelper> This, TElStream stream, byte[] Buffer, int offset, int count)		throws Exception
	{
		if (count > 0) 
		{
		if (stream.read(Buffer, (int)offset, (int)count) != count)
			throw new Exception("Stream read error");
		}
	}


	public static void readBuffer(Class<? extends TElNativeStreamHelper> This,TElStream stream, byte[] Buffer, int count) throws Exception
	{
		readBuffer(This, stream, Buffer, 0, count);
	}
	
	protected static void setSize(Class<? extends TElNativeStreamHelper> This, TElStream stream, long value)
	{
		stream.setLength(value);
	}
	

	/**
	 * A short write raises a checked Exception through sneakyThrow, even though this method
	 * declares no checked exception.
	 */
	public static void writeBuffer(Class<? extends TElNativeStreamHelper> This,TElStream stream, byte[] Buffer, int offset, int count) 
	{
		if (count > 0) 
		{
		if (writeEx(This, stream, Buffer, offset, count) != count)
			throw sneakyThrow(new Exception("Stream write error"));
		}
	}
	

	/**
	 * Measures the bytes written as the change in stream position, so it relies on write advancing
	 * the position.
	 */
	public static int writeEx(Class<? extends TElNativeStreamHelper> This,TElStream stream, byte[] Buffer, int offset, int count) 
	{
		long oldpos, newpos;

		oldpos = stream.getPosition();
		stream.write(Buffer, (int)offset, (int)count);
		newpos = stream.getPosition();
		return (int)(newpos - oldpos);
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	
	static // this is the Java class constructor
	{
		fpc_init_typed_consts_helper();
	}
	
	
}
