/*
 * Parses an infix expression string into a tree of expression nodes and evaluates that tree.
 * setExpression, or the first getResult call, runs prepare, which calls parse from position 1 with
 * no stop characters and priority 100. parse and the static scanners share a one-element int array
 * as a 1-based cursor that each of them advances in place. Binary operators are combined by
 * precedence climbing, names become constant, variable or function nodes, and bracketed argument
 * lists recurse back into parse. The tree is kept in FRoot and evaluated by calling getValue on
 * its root.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public class TElCustomExpressionEvaluator extends TSBBaseObject   
{
	/**
	 * Root of the parsed tree; it is null until prepare runs and stays null when the expression is
	 * empty or only spaces, because parse then returns null.
	 */
	protected TElCustomExpNode FRoot;
	protected String FExpression;
	/**
	 * Set to true by the constructor; the shown code only reads and writes it through its getter
	 * and setter.
	 */
	protected boolean FTreatEmptyAsFalse;

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * The base version yields null for every function name; a subclass can override it to supply
	 * function results.
	 */
	protected Object getFunctionResult(String name, String fullName, Object[] IgnorePacked) throws ClassNotFoundException
	{
		return null;
	}
	/**
	 * The base version yields null for every variable; a subclass can override it to supply
	 * values.
	 */
	protected Object getVariableValue(String variableName, String fullVariableName, Object[] IgnorePacked)
	{
		return null;
	}
	
	/**
	 * The base version ignores the assignment.
	 */
	protected void setVariableValue(String variableName, String fullVariableName, Object[] IgnorePacked, Object newValue)
	{
		
	}
	
	
	protected TElCustomExpNode getRoot()
	{
		return FRoot;
	}	

	/**
	 * Decides whether the cursor is at a stop point. Past the end, this is true only when
	 * StopChars is empty or starts with a space; otherwise it throws "Unexpected end of
	 * expression". Inside the text, it is true when the current character equals any non-space
	 * character of StopChars. Example: with ",)" and text "f(a" at position 4, the end is reached
	 * with no allowed end, so it throws.
	 */
	protected static boolean eol(String Expression, int Pos, String StopChars)
	{
		boolean eol;
		int I;

		if ((Expression == null ? 0 : Expression.length()) < Pos)
		{
			if ((SBStrUtils.stringIsEmpty(StopChars)) || (StopChars.charAt(0) == (char) (' ')))
			{
				eol = true;
			}
			else
			{
				eol = false;
			}
		}
		else
		{
			eol = false;
		}
		if ((Expression == null ? 0 : Expression.length()) >= Pos)
		{
			I = 1;
			// Spaces in StopChars are skipped here, so a space only acts as the end-of-text marker
			// checked above; the loop stops at the first match.
			while ((!eol) && ((StopChars == null ? 0 : StopChars.length()) >= I))
			{
				if (StopChars.charAt(I - 1) != (char) (' '))
				{
					if (StopChars.charAt(I - 1) == Expression.charAt(Pos - 1))
					{
						eol = true;
					}
					else
					{
						eol = false;
					}
				}
				I++;
			}
		}
		if ((!eol) && ((Expression == null ? 0 : Expression.length()) < Pos))
		{
			throw new EElExprParsingError("Unexpected end of expression", SBStrUtils.EmptyString, Pos);
		}
		return eol;
	}


	/**
	 * Returns an empty string without moving the cursor when the first character is a digit or
	 * '.', which leaves numbers to extractNumber. Otherwise it takes characters up to the first
	 * one found in the bitset, or up to the end, and moves the cursor there.
	 */
	protected static String extractLiteral(String Expression, int[] Pos)
	{
		String extractLiteral;
		int I;

		switch(system.fpc_uchar_to_char(Expression.charAt(Pos[0] - 1)) & 0xff)
		{
			case 46:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			{
				extractLiteral = SBStrUtils.EmptyString;
				return extractLiteral;
			}
		}
		for (I = Pos[0]; (Expression == null ? 0 : Expression.length()) >= I; I++)
		{
			if ((system.fpc_bitset_from_string("")).contains((system.fpc_uchar_to_char(Expression.charAt(I - 1)) & 0xff)))
			{
				break;
			}
		}
		extractLiteral = SBStrUtils.stringSubstring(Expression, Pos[0], I - Pos[0]);
		Pos[0] = I;
		return extractLiteral;
	}

	/**
	 * Takes the run of characters above ' ' from the cursor; parse uses it only to quote the
	 * offending text in an "Invalid operation" error.
	 */
	protected static String extractLiteralOrOperation(String Expression, int[] Pos)
	{
		String extractLiteralOrOperation;
		int I;

		I = Pos[0];
		while (((Expression == null ? 0 : Expression.length()) >= I) && (Expression.charAt(I - 1) > ' '))
		{
			I++;
		}
		extractLiteralOrOperation = SBStrUtils.stringSubstring(Expression, Pos[0], I - Pos[0]);
		Pos[0] = I;
		return extractLiteralOrOperation;
	}


	/**
	 * Consumes digits and '.', plus 'E' or 'e' with an optional sign after it, and stops at any
	 * other character. Example: "1.5e-3+x" from position 1 returns "1.5e-3" and leaves the cursor
	 * at 7, on '+'.
	 */
	protected static String extractNumber(String Expression, int[] Pos)
	{
		String extractNumber;
		int I;

		I = Pos[0];

		scan:
		while ((Expression == null ? 0 : Expression.length()) >= I)
		{
			switch(system.fpc_uchar_to_char(Expression.charAt(I - 1)) & 0xff)
			{

				case 46:
		        case 48:
			    case 49:
		        case 50:
			    case 51:
		        case 52:
			    case 53:
		        case 54:
			    case 55:
		        case 56:
			    case 57:
		            I++;
		            break;
		        case 69:
		        case 101:
		            // an exponent may be followed by a sign
		            if ((Expression.length()) > I)
		            {
		                switch(((system.fpc_uchar_to_char(Expression.charAt(I)) & 0xff)))
		                {
		                    case 43:
		                    case 45:
		                        I++;
		                        break;
		                }
		            }
		            I++;
		            break;
		        default :
		            break scan;
			}
		}
		extractNumber = SBStrUtils.stringSubstring(Expression, Pos[0], I - Pos[0]);
		Pos[0] = I;
		return extractNumber;
	}

	public String getExpression()
	{
		return FExpression;
	}

	/**
	 * Re-parses only when the text actually changes. The new text is stored first, so any parsing
	 * error from prepare surfaces from this setter.
	 */
	public void setExpression(String newValue)
	{
		if (system.fpc_unicodestr_compare_equal(FExpression, newValue) != 0)
		{
			FExpression = newValue;
			prepare();
		}
	}

	/**
	 * Returns "" without moving when the cursor is not on QuoteChar. Otherwise it returns the text
	 * up to the next QuoteChar, with no escape handling, and sets the cursor just past the closing
	 * quote. Example: "'ab'+x" at 1 yields ab and leaves the cursor at 5, on '+'.
	 */
	protected static String extractQuotedStr(String Expression, int[] Pos, char QuoteChar)
	{
		String extractQuotedStr;
		int I;

		if ((Expression.charAt(Pos[0] - 1)) != QuoteChar)
		{
			extractQuotedStr = SBStrUtils.EmptyString;
		}
		else
		{
			I = Pos[0];
			do
			{
				I++;
			}
			while (!(((Expression == null ? 0 : Expression.length()) < I) || ((Expression.charAt(I - 1)) == QuoteChar)));

			extractQuotedStr = SBStrUtils.stringSubstring(Expression, Pos[0] + 1, (I - Pos[0]) - 1);
			Pos[0] = I + 1;
		}
		return extractQuotedStr;
	}


	/**
	 * Walks the operations in ordinal order and returns the first one whose Operands entry equals
	 * Priority and whose primary or alternative spelling matches at the cursor, then advances past
	 * that spelling. parse passes 1 before an operand and 2 between operands. Because the first
	 * match wins, the earlier ordinal is taken when one spelling is a prefix of another. With no
	 * match it returns ordinal 16 and leaves the cursor unchanged.
	 */
	protected static TElExprOperation getOperator(String Expression, int[] Pos, int Priority)
	{
		TElExprOperation getOperator;
		TElExprOperation I;
		int ln;

		I = TElExprOperation.opEQ;
		while (I.fpcOrdinal() < 16)
		{
			if ((SBExprEval.Operands[I.fpcOrdinal()] & 0xff) == Priority)
			{
				if (SBStrUtils.stringEquals(Expression, Pos[0], SBExprEval.Operators1[I.fpcOrdinal()], 1, (SBExprEval.Operators1[I.fpcOrdinal()] == null ? 0 :SBExprEval.Operators1[I.fpcOrdinal()].length())))
				{
					ln = (SBExprEval.Operators1[I.fpcOrdinal()] == null ? 0 : SBExprEval.Operators1[I.fpcOrdinal()].length());
					Pos[0] = Pos[0] + ln;
					getOperator = I;
					return getOperator;
				}

				if (((SBExprEval.Operators2[I.fpcOrdinal()] == null ? 0 : SBExprEval.Operators2[I.fpcOrdinal()].length()) != 0) && (SBStrUtils.stringEquals(Expression, Pos[0], SBExprEval.Operators2[I.fpcOrdinal()], 1, (SBExprEval.Operators2[I.fpcOrdinal()] == null ? 0 : SBExprEval.Operators2[I.fpcOrdinal()].length()))))
				{
					ln = (SBExprEval.Operators2[I.fpcOrdinal()] == null ? 0 : SBExprEval.Operators2[I.fpcOrdinal()].length());
					Pos[0] = Pos[0] + ln;
					getOperator = I;
					return getOperator;
				}
			}

			I = TElExprOperation.fpcValueOf(I.fpcOrdinal() + 1);
		}
		getOperator = I;
		return getOperator;
	}

	// skips spaces and control characters
	protected static void skipSpace(String Expression, int[] Pos)
	{
		// Skips characters with codes 1 to 32; code 0 is not treated as space.
		while (((Expression == null ? 0 : Expression.length()) >= Pos[0]) && ((system.fpc_uchar_to_char(Expression.charAt(Pos[0] - 1)) & 0xff) >= 1) && ((system.fpc_uchar_to_char(Expression.charAt(Pos[0] - 1)) & 0xff) <= (char) (' ')))
		{
			Pos[0]++;
		}
	}
	/**
	 * Turns a name at the cursor into a node. NULL, TRUE and FALSE in any letter case become
	 * constants. A name followed, after spaces, by '(' becomes a function node, and one followed
	 * by '[' becomes an indexed variable node. Any other name becomes a plain variable. Returns
	 * null when no name can be read, for example when the cursor is on a digit.
	 */
	protected final TElCustomExpNode extractNamedNode(String Expression, int[] Pos)
	{
		TElCustomExpNode extractNamedNode;
		TElParametrizedExpNode paramNode;
		int origPos;
		String name;

		origPos = Pos[0];
		name = SBStrUtils.stringTrim(extractLiteral(Expression, Pos));
		if (SBStrUtils.stringIsEmpty(name))
		{
			extractNamedNode = null;
			return extractNamedNode;
		}

		if (system.fpc_unicodestr_compare_equal((SBStrUtils.stringToUpper(name)), "NULL") == 0)
		{
			extractNamedNode = new TElConstantExpNode(this, origPos, Pos[0], null);
			return extractNamedNode;
		}

		if (system.fpc_unicodestr_compare_equal((SBStrUtils.stringToUpper(name)), "TRUE") == 0)
		{
			extractNamedNode = new TElConstantExpNode(this, origPos, Pos[0], true );
			return extractNamedNode;
		}


		if (system.fpc_unicodestr_compare_equal((SBStrUtils.stringToUpper(name)), "FALSE") == 0)
		{
			extractNamedNode = new TElConstantExpNode(this, origPos, Pos[0], false );
			return extractNamedNode;
		}

		// Spaces after the name are consumed even for a plain variable, so its end position lies
		// after them.
		skipSpace(Expression, Pos);
		if ((Expression == null ? 0 : Expression.length()) < Pos[0])
		{
			extractNamedNode = new TElVariableExpNode(this, origPos, Pos[0], name);
			return extractNamedNode;
		}

		if ((Expression.charAt(Pos[0] - 1)) == (char) ('('))
		{
			paramNode = new TElFunctionExpNode(this, origPos, Pos[0], name);
			extractParameters(Expression, Pos, (char) (')'), paramNode);
			extractNamedNode = paramNode;
			return extractNamedNode;
		}
		else
		if ((Expression.charAt(Pos[0] - 1)) == (char) ('['))
		{
			paramNode = new TElVariableExpNode(this, origPos, Pos[0], name);
			extractParameters(Expression, Pos, (char) (']'), paramNode);
			extractNamedNode = paramNode;
			return extractNamedNode;
		}

		extractNamedNode = new TElVariableExpNode(this, origPos, Pos[0], name);
		return extractNamedNode;
	}

	/**
	 * Expects the cursor on the opening bracket. Each argument is parsed at priority 100 with the
	 * comma and CloseBracket as stop characters. After an argument, the current character is
	 * either CloseBracket, which ends the list, or is taken as the separator and stepped over. The
	 * end position of the node is set after the closing bracket.
	 */
	protected final void extractParameters(String Expression, int[] Pos, char CloseBracket, TElParametrizedExpNode Node)
	{
		TElCustomExpNode param;

		Pos[0]++;
		skipSpace(Expression, Pos);
		// An empty list such as "()" is accepted: the bracket is consumed and no parameter is
		// added.
		if ((Expression.charAt(Pos[0] - 1)) == CloseBracket)
		{
			Pos[0]++;
		}
		else
		{
			do
			{
				param = parse(Expression, Pos, "," + system.fpc_uchar_to_unicodestr(CloseBracket), (byte) (100));
				Node.addParameter(param);
				if (!((Expression.charAt(Pos[0] - 1)) == CloseBracket))
				{
					Pos[0]++;
					skipSpace(Expression, Pos);
				}
				else
				{
					Pos[0]++;
					break;
				}
			}
			while (!false);

		}
		Node.setEndPos(Pos[0]);
	}


	public final Object getResultValue() throws ClassNotFoundException
	{
		return getResult();
	}
	/**
	 * Parses lazily when no tree exists yet. Since an empty expression leaves FRoot null, such an
	 * expression is re-parsed on every call and the result is null.
	 */
	protected final Object getResult() throws ClassNotFoundException
	{
		Object getResult;
		if (FRoot == null)
		{
			prepare();
		}

		if ((FRoot) != null)
		{
			getResult = FRoot.getValue();
		}
		else
		{
			getResult = null;
		}
		return getResult;
	}

	/**
	 * Precedence-climbing parser. It first reads one operand: a prefix operator with its operand,
	 * a parenthesised sub-expression, a quoted string, a number or a name. Then, until eol, it
	 * reads binary operators. One whose precedence value exceeds Priority is handed back to the
	 * caller. Otherwise its right side is parsed at that precedence minus 1, so an
	 * equal-precedence operator ends the right side and chains group to the left.
	 */
	protected final TElCustomExpNode parse(String Expression, int[] Pos, String StopChars, byte Priority)
	{
		TElCustomExpNode parse;
		TElExprOperation Operator;
		TElCustomExpNode Operand;
		int OpPos;
		int OpKind;
		int Ch;
		String Literal;
		TElCustomExpNode result;
		int origPos;

		Operator = TElExprOperation.opEQ;
		skipSpace(Expression, Pos);

		// Returns null for a missing operand; callers that need one turn this into an "Expression
		// expected" error.
		if (eol(Expression, Pos[0], StopChars))
		{
			parse = null;
			return parse;
		}

		origPos = Pos[0];
		Operator = getOperator(Expression, Pos, 1);
		// Ordinal 16 means no prefix operator matched at the cursor.
		if (Operator.fpcOrdinal() == 16)
		{
			if ((Expression.charAt(Pos[0] - 1)) == (char) ('('))
			{
				Pos[0]++;
				// The sub-expression stops only at ')', so a missing ')' makes eol throw at the
				// end of the text; the increment afterwards steps over the ')'.
				result = parse(Expression, Pos, ")", (byte) (100));
				Pos[0]++;
			}
			else
			{
				Ch = system.fpc_uchar_to_char(Expression.charAt(Pos[0] - 1)) & 0xff;
				// Anything that does not start with a quote or a digit is read as a name.
				if ((Ch != '"') && (Ch != '\'') && ((Ch < '0') || (Ch > '9')))
				{
					result = extractNamedNode(Expression, Pos);
				}
				else
				{
					if ((Expression.charAt(Pos[0] - 1)) == (char) ('\''))
					{
						OpPos = Pos[0];
						result = new TElConstantExpNode(this, origPos, OpPos, extractQuotedStr(Expression, Pos, '\''));
					}
					else
					if ((Expression.charAt(Pos[0] - 1)) == (char) ('"'))
					{
						OpPos = Pos[0];
						result = new TElConstantExpNode(this, origPos, OpPos, extractQuotedStr(Expression, Pos, '"'));
					}
					else
					{
						OpPos = Pos[0];
						// Begin is origPos; the end position is fixed just below, once the scanner
						// has moved the cursor.
						result = new TElConstantExpNode(this, origPos, OpPos, SBExprEval.strToNumber(extractNumber(Expression, Pos)));
					}
					result.setEndPos(Pos[0]);
				}
			}
		}
		else
		{
			OpPos = Pos[0];
			// The operand of a prefix operator is parsed at that operator's own precedence, so
			// binary operators with a larger precedence value are left to the loop below.
			Operand = parse(Expression, Pos, StopChars, SBExprEval.Precedences[Operator.fpcOrdinal()]);
			if (Operand == null)
			{
				throw new EElExprParsingError("%s expected but \"%s\" found",
					"Expression", SBStrUtils.stringSubstring(Expression, OpPos, Pos[0] - OpPos), OpPos);
			}

			result = new TElOperationExpNode(this, origPos, Pos[0], Operator, Operand, null);
		}

		skipSpace(Expression, Pos);
		while (!eol(Expression, Pos[0], StopChars))
		{
			OpPos = Pos[0];
			skipSpace(Expression, Pos);
			OpKind = 2;
			Operator = getOperator(Expression, Pos, OpKind);
			if (Operator.fpcOrdinal() != 16)
			{
				// An operator looser than the caller allows is handed back by rewinding the cursor
				// to before the spaces.
				if (SBExprEval.Precedences[Operator.fpcOrdinal()] > Priority)
				{
					Pos[0] = OpPos;
					break;
				}

				OpPos = Pos[0];
				// Example: with a binary '-' of precedence p, "1-2-3" parses the first right side
				// at p-1. That parse stops before the second '-' because p > p-1, giving
				// ((1-2)-3).
				Operand = parse(Expression, Pos, StopChars, (byte) (SBExprEval.Precedences[Operator.fpcOrdinal()] - 1));
				if (Operand == null)
				{
					throw new EElExprParsingError("%s expected but \"%s\" found",
						"Expression", SBStrUtils.stringSubstring(Expression, OpPos, Pos[0] - OpPos), OpPos);
				}

				// The new node spans from the begin of the left operand to the cursor, and it
				// becomes the left operand for the next operator.
				result = new TElOperationExpNode(this, ((result).getBegPos()), Pos[0], Operator, result, Operand);
			}
			else
			{
				// Text that is not a known binary operator ends parsing with an error quoting that
				// run of characters.
				Literal = extractLiteralOrOperation(Expression, Pos);
				OpPos = Pos[0];
				throw new EElExprParsingError("Invalid operation: %s",
					Literal, OpPos);
			}
		}

		parse = result;
		return parse;
	}

	/**
	 * Parses the whole text from position 1. The empty stop set lets the end of the text finish
	 * the expression, and 100 is the loosest priority used here.
	 */
	protected void prepare()
	{
		int[] pos;

		pos = new int[]{1};
		FRoot = parse(FExpression, pos, "", (byte) (100));
	}

	@Override
	public void Destroy()
	{
		super.Destroy();
	}
	/**
	 * Starts with empty text and no tree, so the first getResult parses "" and yields null.
	 */
	public TElCustomExpressionEvaluator()
	{
		super();
		FRoot = null;
		FExpression = "";
		FTreatEmptyAsFalse = true;
	}
	public boolean getTreatEmptyAsFalse()
	{
		return FTreatEmptyAsFalse;
	}

	public void setTreatEmptyAsFalse(boolean newValue)
	{
		FTreatEmptyAsFalse = newValue;
	}



	public static void fpc_init_typed_consts_helper()
	{
	}
}
