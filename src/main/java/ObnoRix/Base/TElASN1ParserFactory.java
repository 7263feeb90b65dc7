/*
 * Keeps a pool of reusable TElASN1Parser objects guarded by the FCS lock. The getASN1Parser
 * overloads hand out the first idle parser, optionally one of a given class, and mark it busy.
 * When none fits, they create and register a new one. releaseASN1Parser resets a busy parser and
 * marks it idle again, while clear and Destroy free pooled parsers and empty the pool.
 */
package ObnoRix.Base;

public class TElASN1ParserFactory extends TSBBaseObject
{

	static 
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * Every parser handed out and not yet cleared; the FBusy flag on each entry tells whether it
	 * is currently lent out.
	 */
	protected ArrayList FList;
	protected TElSharedResource FCS;
	
	public final void clear(boolean force)
	{
		FCS.waitToWrite();
		try
		{
			int a;
			a = -1;
			int stop = FList.getCount() - 1;
			if( stop >= 0)
			{
				do
				{
					a += 1;
					// Busy parsers are left unfreed unless force is set; the finally block still
					// empties the whole list.
					if (!(((TElASN1Parser)FList.getItem(a)).FBusy) || force)
					{
						((TElASN1Parser)FList.getItem(a)).Free();
					}
				}while(stop > a);
			}
		}			
		finally
		{
			try
			{
				FList.clear();
			}
			finally
			{
				FCS.done();
			}
		}		
	}	
	
	public final TElASN1Parser getASN1Parser()
	{
		TElASN1Parser result;
		TElASN1Parser p;
		int i;
		
		p = null;
		result = null;
		FCS.waitToWrite();
		try
		{
			i = -1;
			int stop = FList.getCount() - 1;
			if( stop >= 0)
			{
				do
				{
					i +=1;
					if (!((TElASN1Parser)FList.getItem(i)).FBusy)
					{
						p = (TElASN1Parser)FList.getItem(i);
						p.FBusy = true;
						break;
					}
				}while(stop > i);
			}
			// With no idle parser, the pool grows by one plain TElASN1Parser, which is marked busy
			// while still under the lock.
			if (p == null)
			{
				p = new TElASN1Parser();
				p.FBusy = true;
				FList.add_2(p);
			}
			result = p;			
		}		
		finally
			{
				FCS.done();
			}
		return result;
	}
	
	public final void releaseASN1Parser(TElASN1Parser[] Parser)
	{
		boolean found;
		int i;
		
		found = false;
		// A null or already idle parser is ignored, so a second release of the same parser does
		// nothing.
		if (Parser[0] != null)
		{
			if (Parser[0].FBusy)
			{
				FCS.waitToWrite();
				try
				{				
					i = -1;
					int stop = FList.getCount() - 1;
					if( stop >= 0)
					{
						do
						{
							i += 1;
							// Matching is by identity. reset runs under the lock before the parser
							// is marked idle, so another caller cannot take it mid-reset.
							if (FList.getItem(i) == Parser[0])
							{
								Parser[0].reset();
								Parser[0].FBusy = false;
								found = true;
								break;
							}
						}while(stop > i );
					}
				}				
				finally
				{
					FCS.done();
				}
				// Error 520 is raised only after the lock is released; on success the caller's
				// reference is set to null.
				if (!found)
				{
					throw new EElASN1Error(520,"Object not found in the pool");
				}
				Parser[0] = null;
			}	
		}
	}
	
	public final TElASN1Parser getASN1Parser(Class<? extends TElASN1Parser> parserClass)
	{
		TElASN1Parser result;
		TElASN1Parser p;
		int i;
		
		p = null;
		result = null;
		FCS.waitToWrite();
		try
		{
			i = -1;
			int stop = FList.getCount() - 1;
			if( stop >= 0)
			{
				do
				{
					i += 1;
					// isInstance also accepts subclasses of parserClass, so a pooled subclass
					// instance can satisfy the request.
					if (!((TElASN1Parser)FList.getItem(i)).FBusy && parserClass.isInstance((TElASN1Parser)FList.getItem(i)))
					{
						p = (TElASN1Parser)FList.getItem(i);
						p.FBusy = true;
						break;
					}					
				}while(stop > i);
			}
			if (p == null)
			{
				p = TElASN1Parser.createInstance(parserClass);
				p.FBusy = true;
				FList.add_2(p);
			}
			result = p;			
		}		
		finally
		{
			FCS.done();
		}
		return result;
	}	
	
	public void Destroy() 
	{
		// Pooled parsers are cleared while the lock still exists, before the lock and the list are
		// freed.
		clear(false);
		Object[] cs = {FCS};
		SBUtils.freeAndNil(cs);
		FCS = (TElSharedResource)cs[0];
		Object[] list = {FList};
		SBUtils.freeAndNil(list);
		FList = (ArrayList)list[0];		
		super.Destroy();
	}

	
	public TElASN1ParserFactory()
	{
		super();
		FCS = new TElSharedResource();
		FList = new ArrayList();
	}
	
	public static void fpc_init_typed_consts_helper()
	{
	}

}
