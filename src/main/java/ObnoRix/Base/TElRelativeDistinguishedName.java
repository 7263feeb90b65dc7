package ObnoRix.Base;

import java.util.ArrayList;
import org.freepascal.rtl.TObject;

/** Distinguished name: an ordered list of (attribute OID, value, ASN.1 tag of the value), read from and written to ASN.1. */
public class TElRelativeDistinguishedName extends TObject
{
	private final ArrayList<byte[]> FOIDs = new ArrayList<byte[]>();
	private final ArrayList<byte[]> FValues = new ArrayList<byte[]>();
	private final ArrayList<Byte> FTags = new ArrayList<Byte>();

	public int getCount() { return FOIDs.size(); }
	public byte[] getOID(int index) { return FOIDs.get(index); }
	public byte[] getValue(int index) { return FValues.get(index); }

	public int add(byte[] oid, byte[] value, byte tag)
	{
		FOIDs.add(oid);
		FValues.add(value);
		FTags.add(tag);
		return FOIDs.size() - 1;
	}

	public void clear()
	{
		FOIDs.clear();
		FValues.clear();
		FTags.clear();
	}

	public void assign(TElRelativeDistinguishedName source)
	{
		clear();
		FOIDs.addAll(source.FOIDs);
		FValues.addAll(source.FValues);
		FTags.addAll(source.FTags);
	}

	/** Reads SET { SEQUENCE { OID, value } } fields (inSet: the tag itself is one such SET). */
	public boolean loadFromTag(TElASN1ConstrainedTag tag, boolean inSet)
	{
		clear();
		if (inSet)
			return loadSet(tag);
		for (int i = 0; i < tag.getCount(); i++)
			if (!tag.getField(i).getIsConstrained() || !loadSet((TElASN1ConstrainedTag) tag.getField(i)))
				return false;
		return true;
	}

	private boolean loadSet(TElASN1ConstrainedTag set)
	{
		for (int j = 0; j < set.getCount(); j++) {
			TElASN1CustomTag f = set.getField(j);
			if (!f.getIsConstrained())
				return false;
			TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) f;
			if (seq.getCount() != 2 || seq.getField(0).getIsConstrained() || seq.getField(1).getIsConstrained())
				return false;
			TElASN1SimpleTag v = (TElASN1SimpleTag) seq.getField(1);
			add(((TElASN1SimpleTag) seq.getField(0)).getContent(), v.getContent(), v.getTagId());
		}
		return true;
	}

	/** Writes each attribute as SET { SEQUENCE { OID, value } } into tag. */
	public boolean saveToTag(TElASN1ConstrainedTag tag)
	{
		tag.clear();
		tag.setTagId((byte) 0x30);
		for (int i = 0; i < getCount(); i++) {
			TElASN1ConstrainedTag set = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
			set.setTagId((byte) 0x31);
			TElASN1ConstrainedTag seq = (TElASN1ConstrainedTag) set.getField(set.addField(true));
			seq.setTagId((byte) 0x30);
			TElASN1SimpleTag oid = (TElASN1SimpleTag) seq.getField(seq.addField(false));
			oid.setTagId((byte) 0x06);
			oid.setContent(FOIDs.get(i));
			TElASN1SimpleTag val = (TElASN1SimpleTag) seq.getField(seq.addField(false));
			val.setTagId(FTags.get(i));
			val.setContent(FValues.get(i));
		}
		return true;
	}

	private static String shortName(String oid)
	{
		switch (oid) {
			case "2.5.4.3": return "CN";
			case "2.5.4.6": return "C";
			case "2.5.4.7": return "L";
			case "2.5.4.8": return "ST";
			case "2.5.4.10": return "O";
			case "2.5.4.11": return "OU";
			case "1.2.840.113549.1.9.1": return "E";
			default: return oid;
		}
	}

	/** "CN=..., O=..." with the values read as UTF-8. */
	public String saveToDNString()
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getCount(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(shortName(SBStrUtils.oidToStr(FOIDs.get(i)))).append('=')
				.append(new String(FValues.get(i), java.nio.charset.StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
