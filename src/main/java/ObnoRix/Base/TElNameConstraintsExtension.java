/*
 * Parses a name-constraints extension value into two lists of TElNameConstraint entries, permitted
 * and excluded, and checks a certificate's subject and alternative names against them. setValue
 * checks that the buffer holds one outer SEQUENCE, then passes its optional [0] and [1] parts to
 * ExtensionScope.ReadGeneralSubtrees, which appends one entry per GeneralSubtree to whichever list
 * it is given. areNamesAcceptable walks the excluded entries and then the permitted ones,
 * comparing names through nameSubtreeCorresponds and the per-type helpers below it. The extension
 * owns the entries in both lists: clearList, the remove methods, the count setters and Destroy
 * free every entry they drop.
 */
package ObnoRix.Base;

public class TElNameConstraintsExtension extends TElCustomExtension 
{
	/**
	 * Carries the owning extension so the parser can call raiseInvalidExtensionError on it;
	 * setValue sets owner before it calls ReadGeneralSubtrees.
	 */
	public static final class ExtensionScope
	{
		public TElNameConstraintsExtension owner;

		public void ReadGeneralSubtrees(TElASN1ConstrainedTag baseTag, ArrayList nameConstraints)
		{
			TElASN1ConstrainedTag currentSubtree;

			int i;
			// The guard skips an empty tag; inside it, i starts at -1 and is pre-incremented, so
			// the do-while visits fields 0 to getCount()-1 exactly once each.
			if (baseTag.getCount() - 1 >= 0)
			{
				i = -1;
				do 
				{
					i++;
					// each GeneralSubtree is a SEQUENCE
					if (!baseTag.getField(i).checkType((byte)(0x30), true))
						owner.raiseInvalidExtensionError();
					else
					{
						// The entry is added before its fields are read, so "the last list item"
						// below is always the entry being filled. A subtree with no fields stays
						// in the list with default values.
						nameConstraints.add_2(new TElNameConstraint());
						currentSubtree = (TElASN1ConstrainedTag)(Object)(baseTag.getField(i));
						if (currentSubtree.getCount() > 0)
						{
							((TElNameConstraint)(Object)(nameConstraints.getItem(nameConstraints.getCount() - 1))).FBase.loadFromTag(currentSubtree.getField(0));
							// minimum [0] and maximum [1] are optional primitive context-specific tags
							if (currentSubtree.getCount() > 1 && currentSubtree.getField(1).checkType(((byte)(0x80)), false))
								((TElNameConstraint)(Object)(nameConstraints.getItem(nameConstraints.getCount() - 1))).FMinimum = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(Object)(currentSubtree.getField(1)));
							else
								((TElNameConstraint)(Object)(nameConstraints.getItem(nameConstraints.getCount() - 1))).FMinimum = 0;

							// The maximum's position depends on whether a minimum is present. For
							// SEQUENCE{base, [0] 0, [1] 5}, field 1 is the minimum, so the maximum
							// is read from field 2. For SEQUENCE{base, [1] 5}, it is read from
							// field 1. When the [1] tag is absent, FMaximum is left untouched.
							if (currentSubtree.getCount() > (currentSubtree.getCount() > 1 && currentSubtree.getField(1).checkType(((byte)(0x80)), false) ? 2 : 1) && currentSubtree.getField(currentSubtree.getCount() > 1 && currentSubtree.getField(1).checkType(((byte)(0x80)), false) ? 2 : 1).checkType(((byte)(0x81)), false))
								((TElNameConstraint)(Object)(nameConstraints.getItem(nameConstraints.getCount() - 1))).FMaximum = SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag)(Object)(currentSubtree.getField(currentSubtree.getCount() > 1 && currentSubtree.getField(1).checkType(((byte)(0x80)), false) ? 2 : 1)));

						}

					}

				}
				while(!(i >= baseTag.getCount() - 1));
			}

		}

	}


	/**
	 * Both lists hold TElNameConstraint objects owned by this extension; code that drops an entry
	 * must also free it.
	 */
	protected ArrayList FPermittedList = new ArrayList();
	protected ArrayList FExcludedList = new ArrayList();

	static
	{
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	@Override
    public void Destroy()
	{
		// Entries are freed before their lists. freeAndNil takes a one-element array, so the
		// cleared reference is copied back into the field.
		clearList();
		Object[] permittedRef = { FPermittedList };
		SBUtils.freeAndNil(permittedRef);
		FPermittedList = (ArrayList)permittedRef[0];
		Object[] excludedRef = { FExcludedList };
		SBUtils.freeAndNil(excludedRef);
		FExcludedList = (ArrayList)excludedRef[0];

		super.Destroy();
	}

	/**
	 * Returns true when no excluded entry matches and, if any permitted entries exist, at least
	 * one of them matches. With alternative names present, each one is compared by type, and
	 * directory-name entries are also compared with the subject. Without them, only the subject's
	 * e-mail attributes (against RFC 822 entries) and the subject itself (against directory
	 * entries) are checked.
	 */
	public final boolean areNamesAcceptable(TElRelativeDistinguishedName subject, TElGeneralNames subjectAltName)
	{
		boolean result;
		int i, j;
		boolean flag;
		boolean matches;

		result = false;

		if (subjectAltName != null)
		{
			flag = true;
			// flag becomes false at the first excluded entry that matches any alternative name or,
			// for a directory entry, the subject; either break then ends the outer loop.
			for (i = 0; i <= getExcludedCount() - 1; i++)
			{
				for (j = 0; j <= subjectAltName.getCount() - 1; j++)
				{
					if (nameSubtreeCorresponds(getExcludedSubtree(i).FBase, subjectAltName.getName(j)))
					{
						flag = false;
						break;
					}

				}

				// name type 2: directory name
				if (flag && getExcludedSubtree(i).FBase.getNameType().fpcOrdinal() == 2)
				{
					flag = !directoryNameCorresponds(getExcludedSubtree(i).FBase.getDirectoryName(), subject);
					if (!flag)
						break;

				}
				else if (!flag)
				{
					break;
				}

			}
			// An empty permitted list imposes no restriction, so any name that is not excluded
			// passes.
			if (flag && getPermittedCount() > 0)
			{
				matches = false;
				// matches is never reset between entries, so once any permitted entry matches, the
				// loop stops and the result is true.
				for (i = 0; i <= getPermittedCount() - 1; i++)
				{
					for (j = 0; j <= subjectAltName.getCount() - 1; j++)
					{
						if (nameSubtreeCorresponds(getPermittedSubtree(i).FBase, subjectAltName.getName(j)))
						{
							matches = true;
							break;
						}

					}

					if (!matches && getPermittedSubtree(i).FBase.getNameType().fpcOrdinal() == 2)
					{
						matches = directoryNameCorresponds(getPermittedSubtree(i).FBase.getDirectoryName(), subject);
						if (matches)
							break;

					}
					else if (matches)
					{
						break;
					}

				}
				result = matches;
			}
			else
			{
				result = flag;
			}

		}
		else
		{
			flag = true;
			for (i = 0; i <= getExcludedCount() - 1; i++)
			{
				// For RFC 822 entries, only subject attributes whose OID is the e-mail OID are
				// compared, using the attribute's string value.
				for (j = 0; j <= subject.getCount() - 1; j++)
				{
					// name type 0: RFC 822 name
					if (getExcludedSubtree(i).FBase.getNameType().fpcOrdinal() == 0 && SBUtils.compareContent(subject.getOID(j), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL)) && (eMailAddressCorresponds(getExcludedSubtree(i).FBase.FRFC822Name, SBRDN.getRDNStringValue(subject, j))))
					{
						flag = false;
						break;
					}

				}

				if (flag && getExcludedSubtree(i).FBase.getNameType().fpcOrdinal() == 2)
				{
					flag = !directoryNameCorresponds(getExcludedSubtree(i).FBase.getDirectoryName(), subject);
					if (!flag)
						break;

				}
				else if (!flag)
				{
					break;
				}

			}
			if (flag && getPermittedCount() > 0)
			{
				// flag is reused here to mean "some permitted entry matched", so it starts false.
				flag = false;
				for (i = 0; i <= getPermittedCount() - 1; i++)
				{
					for (j = 0; j <= subject.getCount() - 1; j++)
					{
						if (getPermittedSubtree(i).FBase.getNameType().fpcOrdinal() == 0 && SBUtils.compareContent(subject.getOID(j), TByteArrayConst.assign_2(SBConstants.SB_CERT_OID_EMAIL)) && (eMailAddressCorresponds(getPermittedSubtree(i).FBase.FRFC822Name, SBRDN.getRDNStringValue(subject, j))))
						{
							flag = true;
							break;
						}

					}

					if (!flag && getPermittedSubtree(i).FBase.getNameType().fpcOrdinal() == 2)
					{
						flag = directoryNameCorresponds(getPermittedSubtree(i).FBase.getDirectoryName(), subject);
						if (flag)
							break;

					}
					else if (flag)
					{
						break;
					}

				}

			}
			result = flag;
		}

		return result;
	}

	@Override
    protected void clear()
	{
		clearList();
	}

	/**
	 * Frees and removes from the end, so the index being read is always the last valid one and
	 * removeAt shifts nothing.
	 */
	protected final void clearList()
	{
		while (FPermittedList.getCount() > 0)
		{
			((TElNameConstraint)(Object)(FPermittedList.getItem(FPermittedList.getCount() - 1))).Free();
			FPermittedList.removeAt(FPermittedList.getCount() - 1);
		}
		while (FExcludedList.getCount() > 0)
		{
			((TElNameConstraint)(Object)(FExcludedList.getItem(FExcludedList.getCount() - 1))).Free();
			FExcludedList.removeAt(FExcludedList.getCount() - 1);
		}
	}

	protected final boolean directoryNameCorresponds(TElRelativeDistinguishedName rd1, TElRelativeDistinguishedName baseRd)
	{
		return SBRDN.nonstrictCompareRDN(rd1, baseRd);
	}

	protected final boolean dnsNameCorresponds(String baseDNS, String dnsName)
	{
		String subtreeStr;
		subtreeStr = "";
		subtreeStr = "." + baseDNS;
		return SBStrUtils.stringEquals(baseDNS, dnsName, true) || SBStrUtils.stringEndsWith(dnsName, subtreeStr, true);
	}

	protected final boolean eMailAddressCorresponds(String baseMail, String emailAddress)
	{
		boolean result;
		String rawEmail;
		rawEmail = "";
		rawEmail = emailAddress;
		if (SBStrUtils.stringIndexOf(baseMail, '@') < 1)
		{
			// the constraint is a host or domain: compare with the part after '@'
			if (SBStrUtils.stringIndexOf(rawEmail, '@') < 1)
			{
				result = false;
			}
			else
			{
				rawEmail = SBStrUtils.stringSubstring(rawEmail, SBStrUtils.stringIndexOf(rawEmail, '@') + 1);
				if (SBStrUtils.stringStartsWith(baseMail, "."))
					result = SBStrUtils.stringEndsWith(rawEmail, baseMail, true);
				else
					result = SBStrUtils.stringEquals(baseMail, rawEmail, true);

			}

		}
		else
		{
			result = SBStrUtils.stringEquals(baseMail, emailAddress, true);
		}

		return result;
	}

	public final int getExcludedCount()
	{
		int result = 0;
		result = FExcludedList.getCount();
		return result;
	}

	public final TElNameConstraint getExcludedSubtree(int i)
	{
		TElNameConstraint result = null;
		result = (TElNameConstraint)(Object)(FExcludedList.getItem(i));
		return result;
	}

	@Override
    public byte[] getOID()
	{
		byte[] result = null;
		result = TByteArrayConst.assign(SBX509Ext.SB_CERT_OID_NAME_CONSTRAINTS);
		return result;
	}

	public final int getPermittedCount()
	{
		int result = 0;
		result = FPermittedList.getCount();
		return result;
	}

	public final TElNameConstraint getPermittedSubtree(int i)
	{
		TElNameConstraint result = null;
		result = (TElNameConstraint)(Object)(FPermittedList.getItem(i));
		return result;
	}

	/**
	 * The constraint holds an address followed by a mask of the same length: 8 bytes for a 4-byte
	 * IPv4 name, 32 bytes for a 16-byte IPv6 name. Any other length pair returns false.
	 */
	protected final boolean ipAddressCorresponds(byte[] baseAddress, byte[] name)
	{
		boolean result = false;
		byte[] baseBytes;
		baseBytes = SBUtils.emptyArray();
		byte[] maskBytes;
		maskBytes = SBUtils.emptyArray();

		// the constraint holds the address followed by the mask
		if ((baseAddress != null ? baseAddress.length : 0) == 8 && (name != null ? name.length : 0) == 4)
		{
			baseBytes = SBUtils.cloneArray(baseAddress, 0, 4);
			maskBytes = SBUtils.cloneArray(baseAddress, 4, 4);
		}
		else if ((baseAddress != null ? baseAddress.length : 0) == 32 && (name != null ? name.length : 0) == 16)
		{
			baseBytes = SBUtils.cloneArray(baseAddress, 0, 16);
			maskBytes = SBUtils.cloneArray(baseAddress, 16, 16);
		}
		else return result;

		for (int i = 0; i <= (baseBytes != null ? baseBytes.length : 0) - 1; i++)
		{
			if (((0xff & maskBytes[i]) & (0xff & baseBytes[i])) != ((0xff & name[i]) & (0xff & maskBytes[i])))
				return result;

		}
		return true;
	}

	/**
	 * Names of different types never match, and types not listed below also return false.
	 */
	protected final boolean nameSubtreeCorresponds(TElGeneralName baseSubtree, TElGeneralName name1)
	{
		// name types: 0 RFC 822 name, 1 DNS name, 2 directory name, 4 URI, 5 IP address
		if (name1.getNameType().fpcOrdinal() == baseSubtree.getNameType().fpcOrdinal())
		{
			if (baseSubtree.getNameType().fpcOrdinal() == 4)
				return uriCorresponds(baseSubtree.getUniformResourceIdentifier(), name1.getUniformResourceIdentifier());
			else if (baseSubtree.getNameType().fpcOrdinal() == 0)
				return eMailAddressCorresponds(baseSubtree.getRFC822Name(), name1.getRFC822Name());
			else if (baseSubtree.getNameType().fpcOrdinal() == 1)
				return dnsNameCorresponds(baseSubtree.getDNSName(), name1.getDNSName());
			else if (baseSubtree.getNameType().fpcOrdinal() == 2)
				return directoryNameCorresponds(baseSubtree.getDirectoryName(), name1.getDirectoryName());
			else if (baseSubtree.getNameType().fpcOrdinal() == 5)
				return ipAddressCorresponds(baseSubtree.getIpAddressBytes(), name1.getIpAddressBytes());

		}

		return false;
	}

	/**
	 * Frees the entry before removing it; later indices shift down by one.
	 */
	public final void removeExcluded(int index)
	{
		((TElNameConstraint)(Object)(FExcludedList.getItem(index))).Free();
		FExcludedList.removeAt(index);
	}

	public final void removePermitted(int index)
	{
		((TElNameConstraint)(Object)(FPermittedList.getItem(index))).Free();
		FPermittedList.removeAt(index);
	}

	/**
	 * Grows the list with new default entries, or shrinks it from the end and frees each removed
	 * entry. An equal count changes nothing.
	 */
	public final void setExcludedCount(int value)
	{
		TElNameConstraint elem;

		if (FExcludedList.getCount() <= value)
		{

			while (FExcludedList.getCount() < value)
			{
				FExcludedList.add_2(new TElNameConstraint());
			}
	
		}
		else 
		{
			while (FExcludedList.getCount() > value)
			{
				elem = (TElNameConstraint)(Object)(FExcludedList.getItem(FExcludedList.getCount() - 1));
				FExcludedList.removeAt(FExcludedList.getCount() - 1);
				Object[] elemRef = { elem };
				SBUtils.freeAndNil(elemRef);
			}

		}

	}

	/**
	 * Same grow-or-shrink rule as setExcludedCount, applied to the permitted list.
	 */
	public final void setPermittedCount(int value)
	{
		TElNameConstraint elem;

		if (FPermittedList.getCount() <= value)
		{

			while (FPermittedList.getCount() < value)
			{
				FPermittedList.add_2(new TElNameConstraint());
			}
	
		}
		else 
		{
			while (FPermittedList.getCount() > value)
			{
				elem = (TElNameConstraint)(Object)(FPermittedList.getItem(FPermittedList.getCount() - 1));
				FPermittedList.removeAt(FPermittedList.getCount() - 1);
				Object[] elemRef = { elem };
				SBUtils.freeAndNil(elemRef);
			}

		}

	}

	/**
	 * The value is ignored; getOID always returns the name-constraints OID.
	 */
	@Override
	public void setOID(byte[] value)
	{
	}

	@Override
    public void setValue(byte[] buffer)
	{
		TElASN1ConstrainedTag rootTag;
		TElASN1ConstrainedTag subtreeTag;
		int index;
		ExtensionScope scope = new ExtensionScope();
		scope.owner = this;

		super.setValue(buffer);
		rootTag = TElASN1ConstrainedTag.createInstance();
		try
		{
			if (!rootTag.loadFromBuffer(buffer))
				scope.owner.raiseInvalidExtensionError();
			else if (rootTag.getCount() != 1 || !rootTag.getField(0).checkType(((byte)(0x30)), true))
				scope.owner.raiseInvalidExtensionError();
			else
			{
				index = 0;
				subtreeTag = (TElASN1ConstrainedTag)(Object)(rootTag.getField(0));
				// permittedSubtrees [0] and excludedSubtrees [1] are optional constructed tags
				if (subtreeTag.getCount() > 0 && subtreeTag.getField(0).checkType(((byte)(0xA0)), true))
				{
					scope.ReadGeneralSubtrees((TElASN1ConstrainedTag)(Object)(subtreeTag.getField(0)), scope.owner.FPermittedList);
					index = 1;
				}

				// The excluded part sits at field 1 when a permitted part precedes it and at field
				// 0 otherwise. For example, SEQUENCE{[1]{...}} reads its excluded list from field
				// 0.
				if (subtreeTag.getCount() > index && subtreeTag.getField(index).checkType(((byte)(0xA1)), true))
					scope.ReadGeneralSubtrees((TElASN1ConstrainedTag)(Object)(subtreeTag.getField(index)), scope.owner.FExcludedList);

			}

		}
		finally
		{
			// Runs whether parsing succeeded or raised an error, so the parsed tree is always
			// released.
			Object[] rootRef = { rootTag };
			SBUtils.freeAndNil(rootRef);
		}

	}

	/**
	 * Only the host parsed from the URI is compared. A base starting with "." matches any host
	 * ending with it; any other base must equal the host. The one-element arrays receive
	 * parseURL's outputs.
	 */
	protected final boolean uriCorresponds(String baseUri, String uri)
	{
		String[] scheme = { "" };
		String[] user = { "" };
		String[] password = { "" };
		String[] hostRef = { "" };
		short[] port = { (short)0 };
		String[] uriPath = { "" };
		String[] query = { "" };
		String[] fragment = { "" };
		String host;

		try 
		{
			SBStrUtils.parseURL(uri, false, scheme, user, password, hostRef, port, uriPath, query, fragment);
			host = hostRef[0];
		}
		catch (Exception e)
		{
			// Whether a parse failure propagates is decided by defaultExceptionHandler; otherwise
			// the host is treated as empty.
			if (SBUtils.defaultExceptionHandler(e))
				throw e;
			else
				host = "";
		}
		if (SBStrUtils.stringStartsWith(baseUri, "."))
			return SBStrUtils.stringEndsWith(host, baseUri, true);
		else
			return SBStrUtils.stringEquals(baseUri, host, true);
	}

}
