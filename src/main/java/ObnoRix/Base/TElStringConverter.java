package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/*
 * The Class TElStringConverter.
 *
 * 
	* Used for conversions by SBUnicode routines
	*/
public class TElStringConverter extends TObject {
	
	/** The f def charset. */
	protected String FDefCharset = "";
  	
	/**
	 * Gets the def charset.
	 *
	 * @return the def charset
	 */
	public String getDefCharset()
	{
		return FDefCharset;
	}
	
	/**
	 * Sets the def charset.
	 *
	 * @param value the new def charset
	 */
	public void setDefCharset(String value)
	{
    	throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
	}
	

	/**
	 * Creates a new TElStringConverter object.
	 */
	public TElStringConverter()
	{
		super();
	}
	
	/**
	 * Str to utf8.
	 *
	 * @param value the string to convert
	 * @return the byte[]
	 */
	public byte[] strToUtf8(String value)
	{
		byte[][] result = new byte[][] {new byte[0]};
		SBUtils.setLength(result, 0);
    	throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
	}
	
	/**
	 * Utf8 to str.
	 *
	 * @param value the UTF-8 bytes to convert
	 * @return the java.lang. string
	 */
	public String utf8ToStr(byte[] value)
	{
		throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
	}
	
	/**
	 * Str to wide str.
	 *
	 * @param value the string to convert
	 * @return the byte[]
	 */
	public byte[] strToWideStr(String value) throws java.io.UnsupportedEncodingException
	{
		byte[][] result = new byte[][] {new byte[0]};
		SBUtils.setLength(result, 0);
    	throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
	}
	
	/**
	 * Wide str to str.
	 *
	 * @param value the wide string bytes to convert
	 * @return the java.lang. string
	 */
	public String wideStrToStr(byte[] value)
	{
    	throw new EElUnicodeError("Unicode module is not initialized. Please execute a SBUnicode.Unit.Initialize() call at the very start of your project.");
	}
	

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
