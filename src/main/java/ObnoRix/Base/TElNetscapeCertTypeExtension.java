/*
 * Decodes a BIT STRING extension value into flag bits in FCertType, which the certType accessors
 * read and write.
 */
package ObnoRix.Base;

public class TElNetscapeCertTypeExtension extends TElCustomExtension
{
	protected int FCertType;

	@Override
	protected void clear()
	{
		super.clear();
		FCertType = 0;
	}


	/**
	 * Maps the first data byte after the unused-bits byte to flags: 0x80→0x1, 0x40→0x2, 0x20→0x4,
	 * 0x10→0x8, 0x04→0x10, 0x02→0x20, 0x01→0x40; bit 0x08 is not mapped. For example, 0xA0 gives
	 * 0x5. Flags are ORed into the current value.
	 */
	@Override
	public void setValue(byte[] buffer)
	{
		TElASN1ConstrainedTag tag;
		byte[] content;
		byte mask;
		mask = 0;

		super.setValue(buffer);
		tag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!tag.loadFromBuffer(buffer))
				raiseInvalidExtensionError();
			else
			{
				// the value is a BIT STRING
				if (tag.getCount() != 1 || !tag.getField(0).checkType(((byte)(0x03)), false))
					raiseInvalidExtensionError();
				else
				{
					// the first content byte holds the number of unused bits
					content = ((TElASN1SimpleTag)(Object)(tag.getField(0))).getContent();
					// Content with only the unused-bits byte leaves mask at 0, so no flags are
					// set.
					if ((content != null ? content.length : 0) > 1)
						mask = ((TElASN1SimpleTag)(Object)(tag.getField(0))).getContent()[1];

					if ((int)((short)(0x80 & mask) & 0xff) == 128)
						setCertType(getCertType() | 0x1);

					if ((int)((short)(0x40 & mask) & 0xff) == 64)
						setCertType(getCertType() | 0x2);

					if ((int)((short)(0x20 & mask) & 0xff) == 32)
						setCertType(getCertType() | 0x4);

					if ((int)((short)(0x10 & mask) & 0xff) == 16)
						setCertType(getCertType() | 0x8);

					if ((int)((short)(0x4 & mask) & 0xff) == 4)
						setCertType(getCertType() | 0x10);

					if ((int)((short)(0x2 & mask) & 0xff) == 2)
						setCertType(getCertType() | 0x20);

					if ((int)((short)(0x1 & mask) & 0xff) == 1)
						setCertType(getCertType() | 0x40);

				}

			}

		}
		finally
		{
			Object[] tagRef = { tag };
			SBUtils.freeAndNil(tagRef);
		}

	}


	public int getCertType()
	{
		return FCertType;
	}

	public void setCertType(int value)
	{
		FCertType = value;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}


	static // this is the Java class constructor
	{
		fpc_init_typed_consts_helper();
	}
	

}
