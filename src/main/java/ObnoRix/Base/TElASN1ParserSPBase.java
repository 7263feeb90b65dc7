/*
 * Handles the ASN.1 parser's callbacks on behalf of the owning stream processor FParent, whose tag
 * stack and offsets it keeps in step with the parser. onTagHeader must run before each onTag,
 * since onTag reads the header length and undefined-length flag it leaves in FParent. onTag closes
 * tags until the stack matches the parser's depth, then opens a child tag. For primitive tags
 * whose bytes sit in FBuffer it hands the content to FOnTagData. onData forwards streamed content
 * chunks to that same handler for the tag on top of the stack.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;

public class TElASN1ParserSPBase extends TElASN1Parser
{
	protected TElASN1StreamProcessor FParent;

	static
	{
		fpc_init_typed_consts_helper();
	}

	public void onData(TObject Sender, TSBObject Context, byte[] Buffer, int OffsetInBuffer, int Count, TSBBoolean Handled)
	{
		Context.fpcDeepCopy(new TSBObject());
		// The handler is only invoked when one is assigned; TI stays null if no tag is open.
		if (this.FParent.FOnTagData.method.code != null)
		{
			TElASN1TagInfo TI = null;
			if (this.FParent.FStack.getCount() > 0)
				TI = (TElASN1TagInfo)this.FParent.FStack.getItem(this.FParent.FStack.getCount() - 1);
			this.FParent.FOnTagData.invoke(this, TI, Buffer, OffsetInBuffer, Count, Handled);
		}
	}

	public void onDataCompleted(TObject Sender, TSBObject Context)
	{
		Context.fpcDeepCopy(new TSBObject());
	}

	public void onTag(TObject Sender, short Cls, boolean Constructed, int Tag, long ContentType, byte[] Content, int Length, TSBBoolean Reserved)
	{
		TSBBoolean ManualDataRead = new TSBBoolean();
		TElASN1TagInfo TI;
		// class 4 marks the end of an indefinite-length content
		if (Cls == 4)
		{
			if (this.FParent.FStack.getCount() > 0)
			{
				// End-of-content markers close any deeper tags first, then the tag the marker
				// belongs to.
				while (this.FParent.FStack.getCount() - 1 > ((TElASN1Parser)Sender).getCurrDepth())
					this.FParent.closeCurrentTag();
				this.FParent.closeCurrentTag();
				// Under single-load, returning to one open tag means the top-level element is
				// finished, so FSizeLeft is zeroed.
				if ((this.FParent.FStack.getCount() == 1) && (this.FParent.FSingleLoad))
				{
					this.FParent.FDataProcessed = true;
					this.FParent.FSizeLeft = 0;
				}
			}
		}
		else if ((Cls != 0) || (Tag != 0) || (ContentType != 0))
		{
			// Packs class and constructed flag into the identifier byte layout, e.g. Cls=2,
			// constructed, Tag=0 gives 0x80|0x20 = 0xA0.
			Tag = Tag | ((Cls << 6) | ((Constructed ? 1 : 0) << 5));
			// The stack may be deeper than the parser, but never shallower.
			if (this.FParent.FStack.getCount() - 1 < ((TElASN1Parser)Sender).getCurrDepth())
				throw new EElASN1Error(519, "Internal error");
			while (this.FParent.FStack.getCount() - 1 > ((TElASN1Parser)Sender).getCurrDepth())
				this.FParent.closeCurrentTag();
			if ((this.FParent.FDataProcessed))
				return;
			// Indefinite length is recorded only for a zero content size with a two-byte header
			// flagged as undefined length.
			boolean IND = ((ContentType == 0) && (this.FParent.FLastHeaderLen == 2)) && (this.FParent.FLastHeaderUndefLen);
			// The tag's offset is taken back by the header length to the start of its header, and
			// its size is content plus header.
			this.FParent.openChildTag(Tag, Constructed, (this.FParent.FCurrOffset - ((Constructed) ? (this.FParent.FLastHeaderLen) : (this.FParent.FLastHeaderLen))), (long)ContentType + ((Constructed) ? (this.FParent.FLastHeaderLen) : (this.FParent.FLastHeaderLen)), IND, this.FParent.FLastHeaderLen);
			if (Constructed)
				return;
			if ((this.FParent.FOnTagData.method.code == null) || (this.FParent.FOnePassMode))
				return;
			TI = (TElASN1TagInfo)this.FParent.FStack.getItem(this.FParent.FStack.getCount() - 1);
			TSBBoolean.assign(false).fpcDeepCopy(ManualDataRead);
			// Content is delivered here only from an in-memory FBuffer, never from an input
			// stream.
			if (this.FParent.FInputStream != null)
				return;
			if (((this.FParent.FBuffer != null) ? (this.FParent.FBuffer).length : 0) == 0)
				return;
			// The content starts at FInputOffset plus the tag offset plus its header size.
			this.FParent.FOnTagData.invoke(this, TI, this.FParent.FBuffer, (int)(this.FParent.FInputOffset + TI.FOffset + TI.FHeaderSize), (int)TI.FContentSize, ManualDataRead);
		}
	}

	public void onTagHeader(TObject Sender, byte HeaderByte1, long ContentType, int HeaderLength, boolean UndefLen)
	{
		this.FParent.FLastHeaderLen = HeaderLength;
		this.FParent.FLastHeaderUndefLen = UndefLen;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
	public static TElASN1Parser createInstance(Class CA)
	{
		return TElASN1Parser.createInstance(CA);
	}
	public static TElASN1Parser createInstance__fpcvirtualclassmethod__(Class CA)
	{
		return TElASN1Parser.createInstance__fpcvirtualclassmethod__(CA);
	}
}
