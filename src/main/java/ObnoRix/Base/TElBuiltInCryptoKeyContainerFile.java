/*
 * Holds an in-memory container of keys, objects and attributes, each kept as an element info in
 * its own list, plus a container-wide default protection and a random 16-byte UID. loadFromFile
 * and loadFromStream parse an ASN.1 tree and hand its single SEQUENCE to processFile, which resets
 * the container, checks five SEQUENCE sections (header with signature and UID, protection, keys,
 * objects, attributes) and fills the lists; saveToStream and saveFile write the same five-section
 * layout. Each element wraps a chain of encapsulated layers linked inner and outer, and protection
 * changes walk these chains to touch, protect or unprotect each layer. Password prompts go through
 * stored event records, and files are opened through an optional file-system adapter that falls
 * back to a disk adapter made in the constructor.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElBuiltInCryptoKeyContainerFile extends TSBBaseObject
{
	/**
	 * Runs the typed-constant helper once when the class loads; the helper shown below has an
	 * empty body.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	// ASN.1 tag identifiers
	private static final byte SB_ASN1_SEQUENCE = 0x30;
	/**
	 * The ASN.1 constructed bit is not part of these values; callers pass it separately to
	 * checkType and addField.
	 */
	private static final byte SB_ASN1_OCTETSTRING = 0x04;

	/**
	 * Handed to every element info and protection info this container creates, so all of them
	 * share one provider.
	 */
	protected TElCustomCryptoProvider FCryptoProvider;

	/**
	 * Container-level protection: every element added or loaded here gets it as its inherited
	 * protection, so replacing its contents affects each layer whose protection type is 1.
	 */
	protected TElBuiltInCryptoKeyContainerFileProtectionInfo FDefProtectionInfo;
	/**
	 * Both flags are set to true in the main constructor and are only stored and exposed in this
	 * class.
	 */
	protected boolean FAutoLockProtections;
	protected boolean FAutoProtectChangedElements;
	/**
	 * Sixteen random bytes after construction or reset; processFile replaces it with whatever
	 * content the stored header holds, whatever its length.
	 */
	protected byte[] FContainerUID;

	/**
	 * Each list owns its element infos: the remove methods free an entry before dropping it, and
	 * reset empties all three lists that way.
	 */
	protected ArrayList FKeys;
	protected ArrayList FObjects;
	protected ArrayList FAttributes;

	/**
	 * Null means no custom adapter, in which case currentFSAdapter returns FDefaultFSAdapter.
	 */
	protected TElCustomFileSystemAdapter FFileSystemAdapter;
	protected TElCustomFileSystemAdapter FDefaultFSAdapter;

	// Events
	protected TSBCKSFUnprotectionPasswordNeededEvent FOnUnprotectionPasswordNeeded = new TSBCKSFUnprotectionPasswordNeededEvent();
	/**
	 * The event records start empty; the request methods treat a null method.code as "no handler
	 * assigned".
	 */
	protected TSBCKSFUnprotectionPasswordInvalidEvent FOnUnprotectionPasswordInvalid = new TSBCKSFUnprotectionPasswordInvalidEvent();
	protected TSBCKSFProtectionPasswordNeededEvent FOnProtectionPasswordNeeded = new TSBCKSFProtectionPasswordNeededEvent();

	/**
	 * Wraps the element's current outermost layer in a new layer whose protection is inherited
	 * (type 1) from the owner's default protection, so the element gains one more layer that
	 * follows the container-wide setting.
	 */
	public static final void addDefProtectionLayer(final TElBuiltInCryptoKeyContainerFile owner, final TElBuiltInCryptoKeyContainerFileElementInfo ElementInfo)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement NewEncapsulatedElement = null;

		if (ElementInfo.getEncapsulatedElement() != null) {}
		NewEncapsulatedElement = ElementInfo.createEncapsulatedElement();

		// The old outermost layer becomes the inner layer of the new one, keeping the chain
		// walkable from outside in.
		NewEncapsulatedElement.FInnerElement = ElementInfo.getEncapsulatedElement();
		NewEncapsulatedElement.FInheritedProtection = owner.FDefProtectionInfo;
		NewEncapsulatedElement.FProtection.FProtType = 1; // inherited
		NewEncapsulatedElement.touch();

		// This back-link must be set before the next line replaces FEncapsulatedElement;
		// afterwards the field points at the new layer and the old one could no longer be reached
		// this way.
		ElementInfo.FEncapsulatedElement.FOuterElement = NewEncapsulatedElement;
		ElementInfo.FEncapsulatedElement = NewEncapsulatedElement;
	}

	/**
	 * Walks a chain from the given layer inward and touches only layers with inherited protection;
	 * for a chain typed 1, 2, 1 it touches the first and third layers and leaves the second, which
	 * has its own protection.
	 */
	public static final void touchElementChain(final TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element)
	{
		TElBuiltInCryptoKeyContainerFileEncapsulatedElement CurrentElement = null;

		CurrentElement = Element;
		while (CurrentElement != null)
		{
			if (CurrentElement.getProtection().getProtType() == 1) // inherited
				CurrentElement.touch();

			CurrentElement = CurrentElement.getInnerElement();
		}
	}

	/**
	 * Builds a usable container: default protection bound to this instance, three empty lists, a
	 * fresh random UID, both auto flags on and the disk adapter as fallback.
	 */
	public TElBuiltInCryptoKeyContainerFile(TElCustomCryptoProvider CryptoProvider)
	{
		super();
		// The one-slot array lets SBUtils.setLength resize the byte array and hand the new array
		// back; the same holder pattern is used for freeAndNil throughout.
		byte[][] Vv = new byte[1][];
		system.fpc_initialize_array_dynarr(Vv, 0);

		FCryptoProvider = CryptoProvider;

		FDefProtectionInfo = new TElBuiltInCryptoKeyContainerFileProtectionInfo(FCryptoProvider, this);
		FKeys = new ArrayList();
		FObjects = new ArrayList();
		FAttributes = new ArrayList();

		Vv[0] = FContainerUID;
		SBUtils.setLength(Vv, 16);
		FContainerUID = Vv[0];
		// After the resize the guard yields 16, so all sixteen bytes are filled with random data.
		SBRandom.sbRndGenerate(FContainerUID, 0, FContainerUID != null ? FContainerUID.length : 0);

		FAutoLockProtections = true;
		FAutoProtectChangedElements = true;
		FFileSystemAdapter = null;
		FDefaultFSAdapter = new TElDiskFileSystemAdapter();
	}

	@Override
	public void Destroy()
	{
		Object[] Vv;
		Vv = new Object[1];

		// reset runs first so every element info is freed through the remove methods before the
		// lists holding them are freed below.
		reset();
        Vv[0] = FDefaultFSAdapter;
		// Each field is reassigned from the holder so it holds whatever freeAndNil left in the
		// slot.
		SBUtils.freeAndNil(Vv); FDefaultFSAdapter = (TElCustomFileSystemAdapter) Vv[0];
        Vv[0] = FDefProtectionInfo;
		SBUtils.freeAndNil(Vv); FDefProtectionInfo = (TElBuiltInCryptoKeyContainerFileProtectionInfo) Vv[0];
        Vv[0] = FKeys;
		SBUtils.freeAndNil(Vv); FKeys = (ArrayList) Vv[0];
        Vv[0] = FObjects;
		SBUtils.freeAndNil(Vv); FObjects = (ArrayList) Vv[0];
        Vv[0] = FAttributes;
		SBUtils.freeAndNil(Vv); FAttributes = (ArrayList) Vv[0];

		super.Destroy();
	}

	/**
	 * Creates an attribute info, points both it and its encapsulated layer at the default
	 * protection, and sets FChanged so the next protectElementChain pass protects it even without
	 * NoDropPassword; returns the index add_2 gives the new entry.
	 */
	public final int addAttribute()
	{
		final int result;
		TElBuiltInCryptoKeyContainerFileElementInfo Info = null;
		Info = new TElBuiltInCryptoKeyContainerFileAttributeInfo(FCryptoProvider, this);
		Info.setInheritedProtection(FDefProtectionInfo);
		Info.getEncapsulatedElement().FInheritedProtection = FDefProtectionInfo;
		Info.getEncapsulatedElement().FChanged = true;
		result = FAttributes.add_2(Info);
		return result;
	}

	/**
	 * Same steps as addAttribute, but for the key list.
	 */
	public final int addKey()
	{
		final int result;
		TElBuiltInCryptoKeyContainerFileElementInfo Info = null;
		Info = new TElBuiltInCryptoKeyContainerFileKeyInfo(FCryptoProvider, this);
		Info.setInheritedProtection(FDefProtectionInfo);
		Info.getEncapsulatedElement().FInheritedProtection = FDefProtectionInfo;
		Info.getEncapsulatedElement().FChanged = true;
		result = FKeys.add_2(Info);
		return result;
	}

	/**
	 * Same steps as addAttribute, but for the object list.
	 */
	public final int addObject()
	{
		final int result;
		TElBuiltInCryptoKeyContainerFileElementInfo Info = null;
		Info = new TElBuiltInCryptoKeyContainerFileObjectInfo(FCryptoProvider, this);
		Info.setInheritedProtection(FDefProtectionInfo);
		Info.getEncapsulatedElement().FInheritedProtection = FDefProtectionInfo;
		Info.getEncapsulatedElement().FChanged = true;
		result = FObjects.add_2(Info);
		return result;
	}

	/**
	 * Builds a temporary protection info from the three values and passes it to addProtection,
	 * which copies it into the default protection through assign; the temporary is freed in the
	 * finally block even when either call throws.
	 */
	public final void addPasswordProtection(int P1, int P2, int P3)
	{
		Object[] v;
		v = new Object[1];
		TElBuiltInCryptoKeyContainerFileProtectionInfo Info = null;
		Info = new TElBuiltInCryptoKeyContainerFileProtectionInfo(FCryptoProvider, this, null);
		try
		{
			Info.initPassword(P1, P2, P3);
			addProtection(Info);
		}
		finally
		{
			v[0] = Info;
			SBUtils.freeAndNil(v); Info = (TElBuiltInCryptoKeyContainerFileProtectionInfo) v[0];
		}
	}

	/**
	 * Installs a protection only while the container's default protection has type 0 (none); a
	 * second call after a password protection fails with error 88132.
	 */
	public final void addProtection(final TElBuiltInCryptoKeyContainerFileProtectionInfo Protection)
	{
		int B;

		if (FDefProtectionInfo.getProtType() != 0)
			throw new EElBuiltInCryptoKeyContainerFileError(88132, "Element is already protected");

		switch (Protection.FProtType)
		{
			// Every existing key, object and attribute gets one extra inherited layer before the
			// default protection takes on the new settings, so all current elements end up under
			// the new protection.
			case 2: // password
				if (getKeyCount() - 1 >= 0)
					for (B = 0; B <= getKeyCount() - 1; B++)
						addDefProtectionLayer(this, getKeys(B));

				if (getObjectCount() - 1 >= 0)
					for (B = 0; B <= getObjectCount() - 1; B++)
						addDefProtectionLayer(this, getObjects(B));

				if (getAttributeCount() - 1 >= 0)
					for (B = 0; B <= getAttributeCount() - 1; B++)
						addDefProtectionLayer(this, getAttributes(B));

				FDefProtectionInfo.assign(Protection);
				break;
			// Type 1 only refers to another protection, so it cannot serve as the container's own
			// protection.
			case 1: // inherited
				throw new EElBuiltInCryptoKeyContainerFileError(88128, "Protection information is not available");
			// Type 0 leaves everything as it is.
			case 0: // none
				break;
			default:
				throw new EElBuiltInCryptoKeyContainerFileError(88126, "Unsupported protection");
		}
	}

	/**
	 * Unlocks the default protection first if it is locked and not yet unlocked, since both
	 * branches need its current settings.
	 */
	public final void changeProtection(final TElBuiltInCryptoKeyContainerFileProtectionInfo Protection, boolean Reencrypt)
	{
		if (FDefProtectionInfo.isLocked() && !FDefProtectionInfo.isUnlocked())
			FDefProtectionInfo.unlock();

		if (!Reencrypt)
		{
			// Without re-encryption, every layer is unprotected under the old settings, the new
			// settings are copied in, and each inherited layer is touched so later protection uses
			// the new settings.
			unprotectAll();

			FDefProtectionInfo.init(Protection, false);

			touchAllElementsWithDefProtection();
		}
		else
		{
			// Re-encryption may not turn an existing non-null protection into a null one;
			// removeProtection goes through the non-reencrypting branch instead.
			if (Protection.isNull() && !FDefProtectionInfo.isNull())
				throw new EElBuiltInCryptoKeyContainerFileError(88145, "Protection cannot be changed");

			FDefProtectionInfo.init(Protection, true);
		}
	}

	/**
	 * Always removes index 0 until the list is empty, so each entry is freed by removeAttribute;
	 * clearKeys and clearObjects follow the same pattern.
	 */
	public final void clearAttributes()
	{
		while (getAttributeCount() > 0)
			removeAttribute(0);
	}

	public final void clearKeys()
	{
		while (getKeyCount() > 0)
			removeKey(0);
	}

	public final void clearObjects()
	{
		while (getObjectCount() > 0)
			removeObject(0);
	}

	/**
	 * Returns the custom adapter when one is set, otherwise the default disk adapter.
	 */
	protected final TElCustomFileSystemAdapter currentFSAdapter()
	{
		final TElCustomFileSystemAdapter result;

		if (FFileSystemAdapter == null)
			result = FDefaultFSAdapter;
		else
			result = FFileSystemAdapter;

		return result;
	}

	protected final TElBuiltInCryptoKeyContainerFileAttributeInfo getAttribute(int Index)
	{
		final TElBuiltInCryptoKeyContainerFileAttributeInfo result;
		// The cast holds because only addAttribute and readAttributes put entries into this list,
		// and both add attribute infos.
		result = (TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(Index));
		return result;
	}

	public final int getAttributeCount()
	{
		final int result;
		result = FAttributes.getCount();
		return result;
	}

	protected final TElCustomFileSystemAdapter getFileSystemAdapter()
	{
		final TElCustomFileSystemAdapter result;

		result = currentFSAdapter();

		return result;
	}

	protected final TElBuiltInCryptoKeyContainerFileKeyInfo getKey(int Index)
	{
		final TElBuiltInCryptoKeyContainerFileKeyInfo result;
		result = (TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(Index));
		return result;
	}

	public final int getKeyCount()
	{
		final int result;
		result = FKeys.getCount();
		return result;
	}

	// Container format signature
	protected final byte[] getMagic()
	{
		// Builds a fresh six-byte signature on each call; saveFile writes it as the first octet
		// string of the header and processFile requires an exact match.
		byte[] result;
		result = new byte[0];
		byte[][] Vv = new byte[1][];
		system.fpc_initialize_array_dynarr(Vv, 0);
		Vv[0] = result;
		SBUtils.setLength(Vv, 6);
		result = (byte[]) Vv[0];
		result[0] = (byte) (0xAA);
		result[1] = (byte) (0xDA);
		result[2] = (byte) (0xED);
		result[3] = (byte) (0xAE);
		result[4] = (byte) (1);
		result[5] = (byte) (0);
		return result;
	}

	protected final TElBuiltInCryptoKeyContainerFileObjectInfo getObject(int Index)
	{
		final TElBuiltInCryptoKeyContainerFileObjectInfo result;
		result = (TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(Index));
		return result;
	}

	public final int getObjectCount()
	{
		final int result;

		result = FObjects.getCount();

		return result;
	}

	/**
	 * Opens the file through the current adapter with mode 1 and deny-write sharing; a nonzero
	 * error code is raised as an adapter error naming the file, and the stream and its holder are
	 * freed whether or not parsing succeeds.
	 */
	public final void loadFromFile(String FileName)
	{
		final TElCustomFileSystemAdapter FSAdapter;
		final TElVFSOutputFileStream VFSStream;
		final TElStream Stream;
		int ErrorCode;
		Object[] v = new Object[1];

		FSAdapter = currentFSAdapter();
		VFSStream = new TElVFSOutputFileStream();
		VFSStream.Stream = null;

		ErrorCode = FSAdapter.getFileStream(FileName, 1, TSBFileShareMode.ssmDenyWrite, VFSStream);
		if (ErrorCode != 0)
			SBCustomFSAdapter.raiseVFSAdapterError(ErrorCode, FileName);

		Stream = VFSStream.Stream;
		try
		{
			loadFromStream(Stream);
		}
		finally
		{
			v[0] = Stream;
			SBUtils.freeAndNil(v);
			v[0] = VFSStream;
			SBUtils.freeAndNil(v);
		}
	}

	/**
	 * Parses the whole stream into a temporary tag tree, which is freed in every case.
	 */
	public final void loadFromStream(TElStream Stream)
	{
		TElASN1ConstrainedTag tempTag_;
		Object[] v = new Object[1];

		tempTag_ = new TElASN1ConstrainedTag();

		try
		{
			// A stream that does not parse as ASN.1 fails with 88125, the same code processFile
			// uses for a bad structure.
			if (!tempTag_.loadFromStream(Stream, 0))
				throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
			// processFile runs only when the tree has exactly one top-level field and it is a
			// constructed SEQUENCE; any other shape returns without touching the container.
			if (tempTag_.getCount() == 1 && tempTag_.getField(0).checkType(SB_ASN1_SEQUENCE, true))
				processFile((TElASN1ConstrainedTag) tempTag_.getField(0));
		}
		finally
		{
			v[0] = tempTag_;
			SBUtils.freeAndNil(v); tempTag_ = (TElASN1ConstrainedTag) v[0];
		}
	}

	protected final void processFile(TElASN1ConstrainedTag Tag)
	{
		// reset runs before any check, so a rejected structure still leaves the container empty,
		// with a new UID and reset protection.
		reset();

		//Check tag structure
		if (Tag.getCount() != 5 ||
				!Tag.getField(0).checkType(SB_ASN1_SEQUENCE, true) ||
				!Tag.getField(1).checkType(SB_ASN1_SEQUENCE, true) ||
				!Tag.getField(2).checkType(SB_ASN1_SEQUENCE, true) ||
				!Tag.getField(3).checkType(SB_ASN1_SEQUENCE, true) ||
				!Tag.getField(4).checkType(SB_ASN1_SEQUENCE, true))
			raiseUnsupportedFormatException();

		TElASN1ConstrainedTag tempTag_;

		tempTag_ = (TElASN1ConstrainedTag) Tag.getField(0);
		// The header must hold exactly two primitive octet strings: the signature, then the UID.
		if (tempTag_.getCount() != 2 ||
				!tempTag_.getField(0).checkType(SB_ASN1_OCTETSTRING, false) ||
				!tempTag_.getField(1).checkType(SB_ASN1_OCTETSTRING, false))
			raiseUnsupportedFormatException();

		if (!SBUtils.compareContent(((TElASN1SimpleTag)(tempTag_.getField(0))).getContent(), getMagic()))
			raiseUnsupportedFormatException();

		FContainerUID = ((TElASN1SimpleTag)(tempTag_.getField(1))).getContent();

		// The default protection is read first, since each element read after it gets it as its
		// inherited protection.
		readProtectionInfo((TElASN1ConstrainedTag) Tag.getField(1), FDefProtectionInfo);
		readKeys((TElASN1ConstrainedTag) Tag.getField(2));
		readObjects((TElASN1ConstrainedTag) Tag.getField(3));
		readAttributes((TElASN1ConstrainedTag) Tag.getField(4));
	}

	/**
	 * Protects every element's chain in the order keys, objects, attributes; NoDropPassword is
	 * passed through to each layer.
	 */
	public final void protectAll(boolean NoDropPassword) throws ClassNotFoundException
	{
		int B;

		if (FKeys.getCount() - 1 >= 0 )
			for (B = 0; B <= FKeys.getCount() - 1; B++)
				protectElementChain((TElBuiltInCryptoKeyContainerFileEncapsulatedElement)(((TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(B))).FEncapsulatedElement), NoDropPassword);

		if (FObjects.getCount() - 1 >= 0 )
			for (B = 0; B <= FObjects.getCount() - 1; B++)
				protectElementChain((TElBuiltInCryptoKeyContainerFileEncapsulatedElement)(((TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(B))).FEncapsulatedElement), NoDropPassword);

		if (FAttributes.getCount() - 1 >= 0 )
			for (B = 0; B <= FAttributes.getCount() - 1; B++)
				protectElementChain((TElBuiltInCryptoKeyContainerFileEncapsulatedElement)(((TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(B))).FEncapsulatedElement), NoDropPassword);
	}

	/**
	 * Collects the chain from outermost to innermost and then protects it from the innermost layer
	 * outward, so each outer layer wraps content that has already been protected.
	 */
	protected final void protectElementChain(TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element, boolean NoDropPassword) throws ClassNotFoundException
	{
		ArrayList Chain;
		final Object[] v;

		v = new Object[1];
		Chain = new ArrayList();

		try
		{
			while (Element != null)
			{
				Chain.add_2(Element);
				Element = Element.getInnerElement();
			}

			int B;

			// Protect from the innermost element outwards
			if (Chain.getCount() - 1 >= 0 )
				for (B = Chain.getCount() - 1; B >= 0; B--)
				{
					// A layer is processed when it is flagged changed or when NoDropPassword is
					// set; with three layers and only the innermost changed, index 2 is protected
					// and index 1 is touched before the loop reaches it.
					if (((TElBuiltInCryptoKeyContainerFileEncapsulatedElement)(Chain.getItem(B))).FChanged || NoDropPassword)
					{
						((TElBuiltInCryptoKeyContainerFileEncapsulatedElement)(Chain.getItem(B))).protect(NoDropPassword);

						// Index 0 is the outermost layer and has nothing outside it to touch.
						if (B > 0)
							((TElBuiltInCryptoKeyContainerFileEncapsulatedElement)(Chain.getItem(B - 1))).touch();
					}
				}
		}
		finally
		{
			v[0] = Chain;
			SBUtils.freeAndNil(v); Chain = (ArrayList) v[0];
		}
	}

	/**
	 * Used for every structural check in processFile and the read methods, all with code 88125.
	 */
	protected final void raiseUnsupportedFormatException()
	{
		throw new EElBuiltInCryptoKeyContainerFileError(88125, "Unsupported container format");
	}

	/**
	 * The section tag must itself be a SEQUENCE; inside it, fields that are not constructed
	 * SEQUENCEs are skipped without error.
	 */
	protected final void readAttributes(TElASN1ConstrainedTag Tag)
	{
		//Read 'attributes' field
		if ((Tag.getTagId() & 0xFF) != SB_ASN1_SEQUENCE)
			raiseUnsupportedFormatException();

		int B;
		Object[] v = new Object[1];

		if (Tag.getCount() - 1 >= 0 )
			for (B = 0; B <= Tag.getCount() - 1; B++)
			{
				if (!Tag.getField(B).checkType(SB_ASN1_SEQUENCE, true))
					continue;

				TElBuiltInCryptoKeyContainerFileElementInfo Element = null;
				Element = new TElBuiltInCryptoKeyContainerFileAttributeInfo(FCryptoProvider, this);
				try
				{
					// Inherited protection is set before loadFromTag so the loaded layers can
					// refer to the container's protection.
					Element.setInheritedProtection(FDefProtectionInfo);

					Element.loadFromTag((TElASN1ConstrainedTag) Tag.getField(B));

					FAttributes.add_2(Element);
				}
				catch (Throwable e)
				{
					// Elements that fail to load are skipped
					v[0] = Element;
					SBUtils.freeAndNil(v);
				}
			}
	}

	/**
	 * Same parsing and skipping rules as readAttributes, filling the key list with key infos.
	 */
	protected final void readKeys(TElASN1ConstrainedTag Tag)
	{
		//Read 'keys' field
		if ((Tag.getTagId() & 0xFF) != SB_ASN1_SEQUENCE)
			raiseUnsupportedFormatException();

		int B;
		Object[] v = new Object[1];

		if (Tag.getCount() - 1 >= 0 )
			for (B = 0; B <= Tag.getCount() - 1; B++)
			{
				if (!Tag.getField(B).checkType(SB_ASN1_SEQUENCE, true))
					continue;

				TElBuiltInCryptoKeyContainerFileElementInfo Element = null;
				Element = new TElBuiltInCryptoKeyContainerFileKeyInfo(FCryptoProvider, this);
				try
				{
					Element.setInheritedProtection(FDefProtectionInfo);

					Element.loadFromTag((TElASN1ConstrainedTag) Tag.getField(B));

					FKeys.add_2(Element);
				}
				catch (Throwable e)
				{
					// Elements that fail to load are skipped
					v[0] = Element;
					SBUtils.freeAndNil(v);
				}
			}
	}

	/**
	 * Same parsing and skipping rules as readAttributes, filling the object list with object
	 * infos.
	 */
	protected final void readObjects(TElASN1ConstrainedTag Tag)
	{
		//Read 'objects' field
		if ((Tag.getTagId() & 0xFF) != SB_ASN1_SEQUENCE)
			raiseUnsupportedFormatException();

		int B;
		Object[] v = new Object[1];

		if (Tag.getCount() - 1 >= 0 )
			for (B = 0; B <= Tag.getCount() - 1; B++)
			{
				if (!Tag.getField(B).checkType(SB_ASN1_SEQUENCE, true))
					continue;

				TElBuiltInCryptoKeyContainerFileElementInfo Element = null;
				Element = new TElBuiltInCryptoKeyContainerFileObjectInfo(FCryptoProvider, this);
				try
				{
					Element.setInheritedProtection(FDefProtectionInfo);

					Element.loadFromTag((TElASN1ConstrainedTag) Tag.getField(B));

					FObjects.add_2(Element);
				}
				catch (Throwable e)
				{
					// Elements that fail to load are skipped
					v[0] = Element;
					SBUtils.freeAndNil(v);
				}
			}
	}

	/**
	 * The default protection is passed as both target and second argument, so here it is loaded
	 * against itself.
	 */
	protected final void readProtectionInfo(TElASN1ConstrainedTag Tag, TElBuiltInCryptoKeyContainerFileProtectionInfo Protection)
	{
		Protection.loadFromTag(Tag, FDefProtectionInfo);
	}

	/**
	 * The entry leaves the list even if freeing it throws, because the removal sits in the finally
	 * block; removeKey and removeObject behave the same.
	 */
	public final void removeAttribute(int Index)
	{
		try
		{
			((TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(Index))).Free();
		}
		finally
		{
			FAttributes.removeAt(Index);
		}
	}

	public final void removeKey(int Index)
	{
		try
		{
			((TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(Index))).Free();
		}
		finally
		{
			FKeys.removeAt(Index);
		}
	}

	public final void removeObject(int Index)
	{
		try
		{
			((TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(Index))).Free();
		}
		finally
		{
			FObjects.removeAt(Index);
		}
	}

	/**
	 * Does nothing when the default protection already has type 0; otherwise swaps in a null
	 * protection without re-encryption, which first unprotects every layer under the old settings.
	 */
	public final void removeProtection()
	{
		Object[] v;

		v = new Object[1];

		TElBuiltInCryptoKeyContainerFileProtectionInfo EmptyProtection = null;
		if (FDefProtectionInfo.getProtType() != 0)
		{
			// The temporary protection gets no provider and no owner; it only carries the null
			// settings that changeProtection copies in.
			EmptyProtection = new TElBuiltInCryptoKeyContainerFileProtectionInfo(null, null);
			try
			{
				EmptyProtection.initNull();

				changeProtection(EmptyProtection, false);
			}
			finally
			{
				v[0] = EmptyProtection;
				SBUtils.freeAndNil(v); EmptyProtection = (TElBuiltInCryptoKeyContainerFileProtectionInfo) v[0];
			}
		}
	}

	/**
	 * Returns false when no handler is assigned; otherwise the handler starts with Retry set to
	 * false and its final value is returned.
	 */
	protected final boolean requestAnotherUnprotectionAttempt(TElBuiltInCryptoKeyContainerFileEncapsulatedElement ErroneusElement, TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo)
	{
		boolean result;
		TSBBoolean Retry = new TSBBoolean();

		result = false;

		if (FOnUnprotectionPasswordInvalid.method.code != null)
		{
			TSBBoolean.assign(false).fpcDeepCopy(Retry);
			FOnUnprotectionPasswordInvalid.invoke(this, ErroneusElement, ProtectionInfo, Retry);
			result = TSBBoolean.assign(Retry);
		}

		return result;
	}

	/**
	 * Password and hint are cleared first, so both come back empty when no handler is assigned and
	 * the result is false; a handler starts with Accept set to true.
	 */
	protected final boolean requestProtectionPassword(TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element, TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, TSBString Password, TSBString PasswordHint)
	{
		final boolean result;
		TSBBoolean Accept = new TSBBoolean();

		TSBString.assign("").fpcDeepCopy(Password);
		TSBString.assign("").fpcDeepCopy(PasswordHint);

		if (FOnProtectionPasswordNeeded.method.code == null)
			result = false;
		else
		{
			TSBBoolean.assign(true).fpcDeepCopy(Accept);
			FOnProtectionPasswordNeeded.invoke(this, Element, ProtectionInfo, Password, PasswordHint, Accept);
			result = TSBBoolean.assign(Accept);
		}

		return result;
	}

	/**
	 * Clears Password, then lets a handler supply it, passing the stored hint of the protection
	 * being opened; with no handler the result is false.
	 */
	protected final boolean requestUnprotectionPassword(TElBuiltInCryptoKeyContainerFileEncapsulatedElement ErroneusElement, TElBuiltInCryptoKeyContainerFileProtectionInfo ProtectionInfo, TSBString Password)
	{
		final boolean result;
		TSBBoolean Accept = new TSBBoolean();

		TSBString.assign("").fpcDeepCopy(Password);

		if (FOnUnprotectionPasswordNeeded.method.code == null)
			result = false;
		else
		{
			TSBBoolean.assign(true).fpcDeepCopy(Accept);
			FOnUnprotectionPasswordNeeded.invoke(this, ErroneusElement, ProtectionInfo, ProtectionInfo.FPasswordHint, Password, Accept);
			result = TSBBoolean.assign(Accept);
		}

		return result;
	}

	/**
	 * Gives the container a new random 16-byte UID, resets the default protection and frees every
	 * element through the clear methods.
	 */
	public final void reset()
	{
		byte[][] Vv = new byte[1][];
		system.fpc_initialize_array_dynarr(Vv, 0);


		Vv[0] = FContainerUID;
		SBUtils.setLength(Vv, 16);
		FContainerUID = Vv[0];
        SBRandom.sbRndGenerate(FContainerUID, 0, FContainerUID != null ? FContainerUID.length : 0);
		FDefProtectionInfo.reset();
		clearKeys();
		clearObjects();
		clearAttributes();
	}

	/**
	 * Rebuilds the tag as a SEQUENCE of five constructed SEQUENCEs in the order processFile
	 * expects: header, protection, keys, objects, attributes.
	 */
	protected final void saveFile(TElASN1ConstrainedTag Tag) throws ClassNotFoundException
	{
		TElASN1ConstrainedTag Root = null;
		TElASN1SimpleTag SubTag = null;
		TElASN1ConstrainedTag Protection = null;
		TElASN1ConstrainedTag Keys = null;
		TElASN1ConstrainedTag Objects = null;
		TElASN1ConstrainedTag Attributes = null;

		// Clearing first means a tag that is reused does not keep fields from earlier contents.
		Tag.clear();
		Tag.setTagId(SB_ASN1_SEQUENCE);

		//Storage format signature
		Root = (TElASN1ConstrainedTag) Tag.getField(Tag.addField(true));
		Root.setTagId(SB_ASN1_SEQUENCE);

		SubTag = (TElASN1SimpleTag) Root.getField(Root.addField(false));
		SubTag.setTagId(SB_ASN1_OCTETSTRING);
		SubTag.setContent(getMagic());

		SubTag = (TElASN1SimpleTag) Root.getField(Root.addField(false));
		SubTag.setTagId(SB_ASN1_OCTETSTRING);
		SubTag.setContent(FContainerUID);

		//Container-level protection
		Protection = (TElASN1ConstrainedTag) Tag.getField(Tag.addField(true));
		Protection.setTagId(SB_ASN1_SEQUENCE);
		FDefProtectionInfo.saveToTag(Protection);

		//Keys
		Keys = (TElASN1ConstrainedTag) Tag.getField(Tag.addField(true));
		Keys.setTagId(SB_ASN1_SEQUENCE);

		int B;

		if (FKeys.getCount() - 1 >= 0)
			for (B = 0; B <= FKeys.getCount() - 1; B++)
			{
				// Root is reused here as the per-element tag; each element writes itself into a
				// new constructed field, in list order.
				Root = (TElASN1ConstrainedTag) Keys.getField(Keys.addField(true));
				((TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(B))).saveToTag(Root);
			}

		//Objects
		Objects = (TElASN1ConstrainedTag) Tag.getField(Tag.addField(true));
		Objects.setTagId(SB_ASN1_SEQUENCE);

		if (FObjects.getCount() - 1 >= 0)
			for (B = 0; B <= FObjects.getCount() - 1; B++)
			{
				Root = (TElASN1ConstrainedTag) Objects.getField(Objects.addField(true));
				((TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(B))).saveToTag(Root);
			}

		//Attributes
		Attributes = (TElASN1ConstrainedTag) Tag.getField(Tag.addField(true));
		Attributes.setTagId(SB_ASN1_SEQUENCE);

		if (FAttributes.getCount() - 1 >= 0)
			for (B = 0; B <= FAttributes.getCount() - 1; B++)
			{
				Root = (TElASN1ConstrainedTag) Attributes.getField(Attributes.addField(true));
				((TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(B))).saveToTag(Root);
			}
	}

	/**
	 * Opens the file with mode 4 and exclusive sharing through the current adapter; error handling
	 * and cleanup match loadFromFile.
	 */
	public final void saveToFile(String FileName) throws ClassNotFoundException
	{
		final TElCustomFileSystemAdapter FSAdapter;
		final TElVFSOutputFileStream VFSStream;
		final TElStream Stream;
		int ErrorCode;
		Object[] v = new Object[1];

		FSAdapter = currentFSAdapter();
		VFSStream = new TElVFSOutputFileStream();
		VFSStream.Stream = null;

		ErrorCode = FSAdapter.getFileStream(FileName, 4, TSBFileShareMode.ssmExclusive, VFSStream);
		if (ErrorCode != 0)
			SBCustomFSAdapter.raiseVFSAdapterError(ErrorCode, FileName);

		Stream = VFSStream.Stream;
		try
		{
			saveToStream(Stream);
		}
		finally
		{
			v[0] = Stream;
			SBUtils.freeAndNil(v);
			v[0] = VFSStream;
			SBUtils.freeAndNil(v);
		}
	}

	/**
	 * Builds the full tag tree in a temporary root, writes it to the stream and frees the tree
	 * even when saving fails.
	 */
	public final void saveToStream(TElStream Stream) throws ClassNotFoundException
	{
		TElASN1ConstrainedTag tempTag_;
		Object[] v = new Object[1];

		tempTag_ = new TElASN1ConstrainedTag();

		try
		{
			tempTag_.setTagId(SB_ASN1_SEQUENCE);
			saveFile(tempTag_);

			tempTag_.saveToStream(Stream);
		}
		finally
		{
			v[0] = tempTag_;
			SBUtils.freeAndNil(v); tempTag_ = (TElASN1ConstrainedTag) v[0];
		}
	}

	protected final void setFileSystemAdapter(TElCustomFileSystemAdapter Value)
	{
		FFileSystemAdapter = Value;
	}

	/**
	 * Touches the inherited layers of every chain in each of the three lists, so each such layer
	 * is handled again under the current default protection.
	 */
	protected final void touchAllElementsWithDefProtection()
	{
		int B;

		if (FKeys.getCount() - 1 >= 0)
			for (B = 0; B <= FKeys.getCount() - 1; B++)
				touchElementChain(((TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(B))).FEncapsulatedElement);

		if (FObjects.getCount() - 1 >= 0)
			for (B = 0; B <= FObjects.getCount() - 1; B++)
				touchElementChain(((TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(B))).FEncapsulatedElement);

		if (FAttributes.getCount() - 1 >= 0)
			for (B = 0; B <= FAttributes.getCount() - 1; B++)
				touchElementChain(((TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(B))).FEncapsulatedElement);
	}

	/**
	 * Unprotects every chain in the order keys, objects, attributes.
	 */
	public final void unprotectAll()
	{
		int B;

		if (FKeys.getCount() - 1 >= 0)
			for (B = 0; B <= FKeys.getCount() - 1; B++)
				unprotectElementChain(((TElBuiltInCryptoKeyContainerFileKeyInfo)(FKeys.getItem(B))).FEncapsulatedElement);

		if (FObjects.getCount() - 1 >= 0)
			for (B = 0; B <= FObjects.getCount() - 1; B++)
				unprotectElementChain(((TElBuiltInCryptoKeyContainerFileObjectInfo)(FObjects.getItem(B))).FEncapsulatedElement);

		if (FAttributes.getCount() - 1 >= 0)
			for (B = 0; B <= FAttributes.getCount() - 1; B++)
				unprotectElementChain(((TElBuiltInCryptoKeyContainerFileAttributeInfo)(FAttributes.getItem(B))).FEncapsulatedElement);
	}

	/**
	 * Walks from the outermost layer inward and only unprotects layers that are protected and not
	 * yet unprotected, so running it twice does no further work on already opened layers.
	 */
	protected final void unprotectElementChain(TElBuiltInCryptoKeyContainerFileEncapsulatedElement Element)
	{
		while (Element != null)
		{
			if (Element.getIsProtected() && !Element.getIsUnprotected())
				Element.unprotect();

			Element = Element.getInnerElement();
		}
	}

	/**
	 * Overload that calls the three-value version with fixed values.
	 */
	public final void addPasswordProtection()
	{
		addPasswordProtection(0x7252, 0x7007, 0x7104);
	}

	/**
	 * Re-encrypts with the current default protection, so Protection.isNull and
	 * FDefProtectionInfo.isNull are evaluated on the same object.
	 */
	public final void changeProtection()
	{
		changeProtection(FDefProtectionInfo, true);
	}

	/**
	 * Leaves the lists, the default protection, the UID and the default adapter unset; only the
	 * three event records exist, from their field initialisers.
	 */
	public TElBuiltInCryptoKeyContainerFile()
	{
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	public final TElBuiltInCryptoKeyContainerFileAttributeInfo getAttributes(int Index)
	{
		return getAttribute(Index);
	}

    public boolean getAutoLockProtections()
    {
        return FAutoLockProtections;
    }

    public boolean getAutoProtectChangedElements()
    {
        return FAutoProtectChangedElements;
    }

    public byte[] getContainerUID()
    {
        return FContainerUID;
    }

    public TElBuiltInCryptoKeyContainerFileProtectionInfo getDefProtectionInfo()
    {
        return FDefProtectionInfo;
    }

    public final TElBuiltInCryptoKeyContainerFileKeyInfo getKeys(int Index)
    {
        return getKey(Index);
    }

    public final TElBuiltInCryptoKeyContainerFileObjectInfo getObjects(int Index)
    {
        return getObject(Index);
    }

    /**
     * Returns a deep copy, so changes to the returned record do not affect the stored handler; the
     * two other event getters below work the same way.
     */
    public TSBCKSFProtectionPasswordNeededEvent getOnProtectionPasswordNeeded()
    {
        TSBCKSFProtectionPasswordNeededEvent result = new TSBCKSFProtectionPasswordNeededEvent();
        FOnProtectionPasswordNeeded.fpcDeepCopy(result);
        return result;
    }

    public TSBCKSFUnprotectionPasswordInvalidEvent getOnUnprotectionPasswordInvalid()
    {
        TSBCKSFUnprotectionPasswordInvalidEvent result = new TSBCKSFUnprotectionPasswordInvalidEvent();
        FOnUnprotectionPasswordInvalid.fpcDeepCopy(result);
        return result;
    }

    public TSBCKSFUnprotectionPasswordNeededEvent getOnUnprotectionPasswordNeeded()
    {
        TSBCKSFUnprotectionPasswordNeededEvent result = new TSBCKSFUnprotectionPasswordNeededEvent();
        FOnUnprotectionPasswordNeeded.fpcDeepCopy(result);
        return result;
    }

    public void setAutoLockProtections(boolean Value)
    {
        FAutoLockProtections = Value;
    }

    public void setAutoProtectChangedElements(boolean Value)
    {
        FAutoProtectChangedElements = Value;
    }

    /**
     * Stores the given array reference as the new UID; saveFile writes it as it stands.
     */
    public void setContainerUID(byte[] Value)
    {
        FContainerUID = Value;
    }

    public void setOnProtectionPasswordNeeded(TSBCKSFProtectionPasswordNeededEvent Value)
    {
        // Copies into the existing record instead of keeping the caller's object, so later changes
        // to Value are not seen here.
        Value.fpcDeepCopy(FOnProtectionPasswordNeeded);
    }

    public void setOnUnprotectionPasswordInvalid(TSBCKSFUnprotectionPasswordInvalidEvent Value)
    {
        Value.fpcDeepCopy(FOnUnprotectionPasswordInvalid);
    }

    public void setOnUnprotectionPasswordNeeded(TSBCKSFUnprotectionPasswordNeededEvent Value)
    {
        Value.fpcDeepCopy(FOnUnprotectionPasswordNeeded);
    }

    public final TElCustomFileSystemAdapter getFileSystemAdapterValue()
	{
		return getFileSystemAdapter();
	}

	/**
	 * Passing null makes currentFSAdapter fall back to the default disk adapter.
	 */
	public final void setFileSystemAdapterValue(TElCustomFileSystemAdapter Value)
	{
		setFileSystemAdapter(Value);
	}
}
