/*
 * Holds a user name and converts it to and from a payload of one length byte followed by the
 * name's UTF-8 bytes. getName decodes the name from getExtensionData, and setName sends it through
 * setExtensionData, so both accessors go through the encoded form.
 */
package ObnoRix.SSLCommon;

import ObnoRix.Base.EConvertError;
import ObnoRix.Base.SBStrUtils;
import ObnoRix.Base.SBUtils;

import org.freepascal.rtl.system;

public class TElUserNameSSLExtension extends TElCustomSSLExtension
{
	String FUserName;
	
	public void Destroy()
	{
		FUserName = "";
		clear();
		super.Destroy();
	}
	
	public void assign(TElCustomSSLExtension extension)  throws EConvertError
	{
		if (!(extension instanceof TElUserNameSSLExtension))
		{
			throw new EConvertError("Invalid object type");
		}
		super.assign(extension);
		// After the base assignment, the name string is taken from the source.
		FUserName = ((TElUserNameSSLExtension)extension).FUserName;
	}
	
	final String fGetUserName()
	{
		String result;
		String val;
		int ln;
		
		val = SBUtils.stringOfBytes(getExtensionData());
		if ((val != null ? val.length() : 0) != 0)
		{
			// The first character is the length prefix, and stringSubstring returns that many
			// characters starting at position 2.
			ln = val.charAt(0);
			result =  SBStrUtils.stringSubstring(val, 2, ln);
		}
		else
		{
			result = val;
		}
		return result;
	}
	
	final void fSetUserName(String v)
	{
		String[] str1 = new String[1];
		system.fpc_initialize_array_unicodestring(str1,0);
		str1[0] = v;
		// Prefixes v with a character whose code is its length modulo 256, so "bob" becomes char 3
		// followed by "bob" before it is turned into bytes.
		system.fpc_unicodestr_concat(str1, system.fpc_char_to_unicodestr((byte)((v == null ? 0 : v.length()) & (int)0xff)), v);
		setExtensionData(SBUtils.bytesOfString(str1[0]));
	}
	
	public byte[] getExtensionData()
	{
		byte[] result;
		byte[] v;
		int l;
		byte[][] refArr;
		
		v = new byte[0];
		try
		{
			refArr = new byte[][]{v};
			SBUtils.setLength(refArr, 1);
			
			result = refArr[0];
			
			v = SBStrUtils.strToUTF8(FUserName);
			
			l = (v != null ? v.length : 0);
			// The length byte cannot go above 255, so a name of 300 UTF-8 bytes keeps only its
			// first 255; "bob" encodes as 03 62 6F 62.
			if (l > 255)
			{
				l = 255;
			}
			refArr = new byte[][]{result};
			SBUtils.setLength(refArr, l + 1);
			result = refArr[0];
			result[0] = (byte)(l & (int)0xff);
			SBUtils.sbMove(v, 0, result, 1, l);
		}
		finally
		{
			refArr = new byte[][]{v};
			SBUtils.releaseArray(refArr);
			v = refArr[0];
		}
		return result;
	}
	
	public void setExtensionData(byte[] data)
	{
		int ln;
		int nameLen;
		byte[] s;
		byte[][] refArr;
		
		s = new byte[0];
		try
		{
			super.setExtensionData(data);
			ln = (data != null ? data.length : 0);
			if (ln >= 1)
			{
				nameLen = (data[0] & 0xff & 0xff);
				// The payload is accepted only when its length byte equals the number of bytes
				// after it; otherwise FUserName is left unchanged.
				if (ln - 1 == nameLen)
				{
					s = SBUtils.cloneArray(data, 1, nameLen);
					FUserName = SBStrUtils.utf8ToStr(s);
				}
			}
		}
		finally
		{
			refArr = new byte[][]{s};
			SBUtils.releaseArray(refArr);
			s = refArr[0];
		}
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}
	
	public int getExtensionType()
	{
		// The type is fixed at 6, and setExtensionType ignores its argument.
		return 6;
	}
	
	public final String getName()
	{
		return fGetUserName();
	}
	
	public void setExtensionType(int extensionType)
	{
	}
	
	public final void setName(String value)
	{
		fSetUserName(value);
	}
	
	static
	{
		fpc_init_typed_consts_helper();
	}
}
