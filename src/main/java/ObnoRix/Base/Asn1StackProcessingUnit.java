/*
 * Walks an ASN.1-encoded byte buffer taken from a shared list and records selected element values
 * back onto that same list. process pops the buffer, registers one handler per expected tag path
 * plus one for unmatched paths, then lets a TElASN1SmartStreamProcessor drive those handlers while
 * it parses. The handlers reach the list through the processor's user data. Each handler either
 * pushes data or updates one of sixteen counter fields. The data can be content bytes, single-byte
 * integer values, sizes, offsets, or tag IDs mixed with SBUtils.G_SwSID. After parsing, process
 * pushes the counters and a checksum built from the buffer and the FLN string, then returns a
 * status code; since FSource, FLN and the counters are instance fields, overlapping calls on one
 * instance would interfere.
 */
package ObnoRix.Base;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 * The sb_SWS_C_ methods are bound by their name strings inside process, so renaming one requires
 * changing the matching string there as well.
 */
class Asn1StackProcessingUnit
    extends TElSwSBaseProcessingUnit
{
    /**
     * Sixteen counters, reset to zero at the start of every process call and pushed onto the list
     * from FCount1 to FCount16 after parsing. FCount1, 2, 3, 9, 11, 13, 15 and 16 are incremented
     * once per matched element. FCount4 to FCount8, FCount10, FCount12 and FCount14 are instead
     * overwritten with a constant XORed with G_SwSID. Those stay 0 when their element is absent,
     * and hold one value whether the element appears once or several times.
     */
    protected int FCount1;
    protected int FCount10;
    protected int FCount11;
    protected int FCount12;
    protected int FCount13;
    protected int FCount14;
    protected int FCount15;
    protected int FCount16;
    protected int FCount2;
    protected int FCount3;
    protected int FCount4;
    protected int FCount5;
    protected int FCount6;
    protected int FCount7;
    protected int FCount8;
    protected int FCount9;
    /**
     * Text decoded as UTF-8 from the UTF8String (tag 12) under the second-level SEQUENCE
     * registered as 48,true,3,3. process feeds it to swSCalculateInnerChecksum. process never
     * clears it, so when that element is missing it keeps the value from an earlier call on this
     * instance, or null on a fresh one.
     */
    protected String FLN;
    /**
     * Buffer popped from the list at the start of process. Handlers slice element contents out of
     * it using the offsets the processor reports, so it must stay assigned while processBuffer
     * runs. The finally block in process passes it to SBUtils.releaseArray.
     */
    protected byte[] FSource;

    static {
        // Runs the typed-constant initialiser, whose body is empty here.
        fpc_init_typed_consts_helper();
    }

    /**
     * Counters start at zero and FLN and FSource at null; process assigns what it needs.
     */
    public Asn1StackProcessingUnit() {
    }

    /**
     * Builds a procedure-variable object bound to selfClass and the method name
     * create__fpcvirtualclassmethod__ with a single Class parameter. It deep-copies that object
     * into a fresh holder, invokes the holder with no arguments and casts the result. The lookup
     * goes through selfClass rather than through this class directly.
     */
    public static Asn1StackProcessingUnit create(final Class<? extends Asn1StackProcessingUnit> selfClass) {
        // Empty holder that receives the copy; invoke is called on it, not on the temporary built
        // on the next line.
        final __fpc_virtualclassmethod_pv_t3914 __fpc_virtualclassmethod_pv = new __fpc_virtualclassmethod_pv_t3914();
        ((__fpc_virtualclassmethod_pv_t3914)(__fpc_virtualclassmethod_pv_t3914)new __fpc_virtualclassmethod_pv_t3914((Object)selfClass, "create__fpcvirtualclassmethod__", new Class[]{Class.class})).fpcDeepCopy(__fpc_virtualclassmethod_pv);
        return __fpc_virtualclassmethod_pv.invoke();
    }

    /**
     * Ignores selfClass and always returns a plain Asn1StackProcessingUnit.
     */
    public static Asn1StackProcessingUnit create__fpcvirtualclassmethod__(final Class<? extends Asn1StackProcessingUnit> selfClass) {
        return new Asn1StackProcessingUnit();
    }

    public static void fpc_init_typed_consts_helper() {
    }

    /**
     * Treats list as a stack: pops the input buffer, then pushes a tick count, whatever the
     * handlers push during parsing (in the order the processor reports elements), the sixteen
     * counters and a checksum byte array. Returns 7 when processBuffer gives a positive value, 43
     * when it gives zero or less, and 20 on any exception. In the 20 case the list keeps only what
     * was pushed before the failure.
     */
    @Override
    public int process(final ArrayList list) {
        int n;
        try {
            // Handlers only increment or overwrite these fields, so without this reset the counts
            // from an earlier call on the same instance would carry into the next one.
            this.FCount1 = 0;
            this.FCount2 = 0;
            this.FCount3 = 0;
            this.FCount4 = 0;
            this.FCount5 = 0;
            this.FCount6 = 0;
            this.FCount7 = 0;
            this.FCount8 = 0;
            this.FCount9 = 0;
            this.FCount10 = 0;
            this.FCount11 = 0;
            this.FCount12 = 0;
            this.FCount13 = 0;
            this.FCount14 = 0;
            this.FCount15 = 0;
            this.FCount16 = 0;
            // Created per call and freed in the finally block, whether or not parsing succeeds.
            final TElASN1SmartStreamProcessor tElASN1SmartStreamProcessor = new TElASN1SmartStreamProcessor();
            try {
                // Each path string lists colon-separated segments, one per nesting level from the
                // outermost element, and each segment starts with the tag byte and a constructed
                // flag. For example, 48,true is a SEQUENCE, 2,false an INTEGER, 4,false an OCTET
                // STRING, 5,false a NULL and 12,false a UTF8String, while 160 and 161 are the
                // context-specific constructed tags [0] and [1]. The array class in each handler
                // signature is resolved with Class.forName, so a lookup failure lands in the catch
                // block and yields 20.
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_66D65FD1", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:2,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_B3D4C140", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:4,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_D724C6FD", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:4,false,2,2", new TSBASN1TagPathHandler(this, "sb_SWS_C_7C0E964B", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,3,3", new TSBASN1TagPathHandler(this, "sb_SWS_C_42283023", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,3,3:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_8041DDF1", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,3,3:12,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_62270ED2", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4", new TSBASN1TagPathHandler(this, "sb_SWS_C_7797F71C", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_F5C5356D", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_434A4078", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                // Elements at this depth are counted into FCount1. The paths that follow, down to
                // the 161 ones, describe the INTEGER, NULL and [0]/[1] children of that same
                // element.
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15", new TSBASN1TagPathHandler(this, "sb_SWS_C_9958844E", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:2,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_B38B5EE4", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_FAC95502", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:2,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_98E554F2", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_510DB98C", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                // The [0] container and each INTEGER inside it both add to FCount2, so one [0]
                // holding three INTEGERs yields FCount2 = 4. The [1] pair below does the same with
                // FCount3.
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:160,true,2,2", new TSBASN1TagPathHandler(this, "sb_SWS_C_2B3B7276", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:160,true,2,2:2,false,0,255", new TSBASN1TagPathHandler(this, "sb_SWS_C_2E2292BE", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:161,true,2,3", new TSBASN1TagPathHandler(this, "sb_SWS_C_C4550A23", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,0,0:48,true,0,0:48,true,0,15:161,true,2,3:2,false,0,255", new TSBASN1TagPathHandler(this, "sb_SWS_C_96A76EA4", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                // Under this SEQUENCE, the 48,true,0,0 and 48,true,1,1 children each carry OCTET
                // STRING and NULL leaves. The OCTET STRINGs push their content bytes and the NULLs
                // push an empty array and set one of FCount4 to FCount7.
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_DBFAFB40", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_76FF3CF5", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_649D0B62", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_5803CAA1", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:4,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_70960F3E", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,0,0:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_77451C63", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_21EFE68A", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_1BE5866C", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_F6BF43E8", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:4,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_43F7A61A", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,1,1:48,true,1,1:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_5B1844EB", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2", new TSBASN1TagPathHandler(this, "sb_SWS_C_AA6F1FC0", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_8E7EDD22", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                // The SEQUENCE and its INTEGER child both bump FCount9. The same pattern follows
                // for FCount11 under 48,true,1,1 here, and for FCount13 and FCount15 under the
                // 48,true,3,3 branch.
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_0AAD2C79", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,0,0:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_DBF71139", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_C48B0317", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_18A2FF2B", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,2,2:48,true,1,1:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_C7010713", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3", new TSBASN1TagPathHandler(this, "sb_SWS_C_84E6B57C", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:5,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_CF5CC79C", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_E62EDE8F", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,0,0:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_F4FED0A6", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:5,false,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_04313B01", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,1,1", new TSBASN1TagPathHandler(this, "sb_SWS_C_85B34F1A", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,3,3:48,true,1,1:2,false,0,65535", new TSBASN1TagPathHandler(this, "sb_SWS_C_6BCFEC18", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,4,4", new TSBASN1TagPathHandler(this, "sb_SWS_C_38928606", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.addKnownPath("48,true,0,0:48,true,4,4:48,true,4,4:4,false,0,0", new TSBASN1TagPathHandler(this, "sb_SWS_C_807E8847", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                // Registers sb_SWS_C_A57707EC as the handler for paths that match no registered
                // string.
                tElASN1SmartStreamProcessor.setOnUnknownPath(new TSBASN1TagPathHandler(this, "sb_SWS_C_A57707EC", new Class[] { TObject.class, TElASN1TagPath.class, TElASN1TagInfo.class, (Class)Class.forName("[LObnoRix.Base.TSBASN1TagPathAction;") }));
                tElASN1SmartStreamProcessor.setTolerateUnknownPaths(true);
                // The input buffer must already be on list when process is called; it is removed
                // here rather than read in place.
                this.FSource = SBUtils.swSPopByteArray(list);
                // Handlers recover list from this user data, which is why each one casts its first
                // argument to TElASN1SmartStreamProcessor.
                tElASN1SmartStreamProcessor.setUserData(list);
                // Pushed before parsing, so the tick count sits beneath every value the handlers
                // push.
                SBUtils.swSPushInteger(list, SBUtils.getTickCount());
                // A null buffer is passed with length 0 instead of being dereferenced. The
                // counters and FLN are read only after this call returns.
                final int processBuffer = tElASN1SmartStreamProcessor.processBuffer(this.FSource, 0, (this.FSource != null) ? this.FSource.length : 0, true);
                // Counters go on in numeric order, FCount1 first and FCount16 last.
                SBUtils.swSPushInteger(list, this.FCount1);
                SBUtils.swSPushInteger(list, this.FCount2);
                SBUtils.swSPushInteger(list, this.FCount3);
                SBUtils.swSPushInteger(list, this.FCount4);
                SBUtils.swSPushInteger(list, this.FCount5);
                SBUtils.swSPushInteger(list, this.FCount6);
                SBUtils.swSPushInteger(list, this.FCount7);
                SBUtils.swSPushInteger(list, this.FCount8);
                SBUtils.swSPushInteger(list, this.FCount9);
                SBUtils.swSPushInteger(list, this.FCount10);
                SBUtils.swSPushInteger(list, this.FCount11);
                SBUtils.swSPushInteger(list, this.FCount12);
                SBUtils.swSPushInteger(list, this.FCount13);
                SBUtils.swSPushInteger(list, this.FCount14);
                SBUtils.swSPushInteger(list, this.FCount15);
                SBUtils.swSPushInteger(list, this.FCount16);
                // Computed after processBuffer because FLN is only set while parsing. The checksum
                // therefore depends on both the whole buffer and the text captured from it.
                SBUtils.swSPushByteArray(list, SBUtils.swSCalculateInnerChecksum(this.FSource, this.FLN));
                // The status depends only on processBuffer's result; the counter values pushed
                // above do not affect it.
                n = ((processBuffer <= 0) ? 43 : 7);
            }
            finally {
                // freeAndNil takes an array so it can clear the slot it is given.
                final Object[] array = { tElASN1SmartStreamProcessor };
                SBUtils.freeAndNil(array);
                final TElASN1SmartStreamProcessor tElASN1SmartStreamProcessor2 = (TElASN1SmartStreamProcessor)array[0];
                // FSource is wrapped in a one-element array so releaseArray can replace the
                // reference. The slot is then written back to the field.
                final byte[][] release = new byte[1][];
                system.fpc_initialize_array_dynarr(release, 0);
                release[0] = this.FSource;
                SBUtils.releaseArray(release);
                this.FSource = release[0];
            }
        }
        catch (Exception ex) {
            // Also reached when the finally block itself throws. Nothing already pushed onto list
            // is removed.
            n = 20;
        }
        return n;
    }

    /**
     * NULL under the 48,true,3,3 branch: pushes the tag ID and overwrites FCount14 with 0x3410 XOR
     * G_SwSID. That XOR is done in int arithmetic with no mask, unlike the pushed values that mask
     * G_SwSID.
     */
    protected final void sb_SWS_C_04313B01(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getTagID());
        this.FCount14 = (0x3410 ^ SBUtils.G_SwSID);
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts the 48,true,0,0 SEQUENCE under the 48,true,2,2 branch; its INTEGER child counts into
     * FCount9 too.
     */
    protected final void sb_SWS_C_0AAD2C79(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        ++this.FCount9;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts the 48,true,1,1 SEQUENCE under the 48,true,2,2 branch into FCount11.
     */
    protected final void sb_SWS_C_18A2FF2B(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        ++this.FCount11;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Copies getContentSize bytes from FSource starting at getContentOffset. For example, content
     * at offset 10 with size 4 pushes FSource[10..13]. Both long values are narrowed to int before
     * slicing.
     */
    protected final void sb_SWS_C_1BE5866C(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Only lets processing continue; it pushes nothing and changes no counter.
     */
    protected final void sb_SWS_C_21EFE68A(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts the [0] container itself into FCount2; each INTEGER inside it adds one more.
     */
    protected final void sb_SWS_C_2B3B7276(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        ++this.FCount2;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * When the INTEGER content is one byte, pushes that byte as an unsigned value, so 0x80 pushes
     * 128 rather than -128. Otherwise it pushes the element's header size. Either way FCount2 goes
     * up by one.
     */
    protected final void sb_SWS_C_2E2292BE(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), (info.getContentSize() != 1L) ? info.getHeaderSize() : (this.FSource[(int)info.getContentOffset()] & 0xFF));
        ++this.FCount2;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * G_SwSID is masked with 0xFFFFFFFFL before the XOR, so the result is a long built from its
     * unsigned 32-bit value. For example, a G_SwSID of -1 contributes 4294967295, not -1.
     */
    protected final void sb_SWS_C_38928606(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), 0x9BB7 ^ info.getTagID() ^ (SBUtils.G_SwSID & 0xFFFFFFFFL));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Same tag-ID mix as the other XOR handlers, with its own constant, for the 48,true,3,3
     * SEQUENCE directly under the root.
     */
    protected final void sb_SWS_C_42283023(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), 0x8236 ^ info.getTagID() ^ (SBUtils.G_SwSID & 0xFFFFFFFFL));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Only lets processing continue; the child paths registered beneath it do the recording.
     */
    protected final void sb_SWS_C_434A4078(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes a copy of the OCTET STRING content, sliced from FSource by content offset and size.
     */
    protected final void sb_SWS_C_43F7A61A(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the content size of this NULL, which is 0 for a well-formed NULL, rather than its
     * bytes.
     */
    protected final void sb_SWS_C_510DB98C(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getContentSize());
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes an empty array in place of content and overwrites FCount4 with 0x2F2F XOR G_SwSID.
     * The value is the same however many such NULLs appear.
     */
    protected final void sb_SWS_C_5803CAA1(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.emptyArray());
        this.FCount4 = (0x2F2F ^ SBUtils.G_SwSID);
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes an empty array and overwrites FCount7 with 0xD91A XOR G_SwSID.
     */
    protected final void sb_SWS_C_5B1844EB(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.emptyArray());
        this.FCount7 = (0xD91A ^ SBUtils.G_SwSID);
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the UTF8String content bytes and also stores them decoded as text in FLN, which the
     * checksum in process reads. A later match overwrites an earlier one, so FLN holds the last
     * such element.
     */
    protected final void sb_SWS_C_62270ED2(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        this.FLN = SBStrUtils.utf8ToStr(SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the content bytes of this OCTET STRING.
     */
    protected final void sb_SWS_C_649D0B62(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the offset of the outermost SEQUENCE, so it lands directly above the tick count when
     * the root is reported first.
     */
    protected final void sb_SWS_C_66D65FD1(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getOffset());
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes a one-byte INTEGER's unsigned value, or 0 when the content is any other size. An
     * INTEGER with content 0x01 0x00 therefore pushes 0, not 256. Bumps FCount15 either way.
     */
    protected final void sb_SWS_C_6BCFEC18(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), (info.getContentSize() == 1L) ? (this.FSource[(int)info.getContentOffset()] & 0xFF) : 0L);
        ++this.FCount15;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the content bytes of this OCTET STRING.
     */
    protected final void sb_SWS_C_70960F3E(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Only lets processing continue; the OCTET STRING and NULL children beneath it do the
     * recording.
     */
    protected final void sb_SWS_C_76FF3CF5(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes an empty array and overwrites FCount5 with 0x899C XOR G_SwSID.
     */
    protected final void sb_SWS_C_77451C63(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.emptyArray());
        this.FCount5 = (0x899C ^ SBUtils.G_SwSID);
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Mixes the tag ID with 0x27A and the unsigned 32-bit G_SwSID and pushes the long result.
     */
    protected final void sb_SWS_C_7797F71C(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), 0x27A ^ info.getTagID() ^ (SBUtils.G_SwSID & 0xFFFFFFFFL));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the content bytes of this OCTET STRING directly under the root.
     */
    protected final void sb_SWS_C_7C0E964B(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the content bytes of the OCTET STRING inside the 48,true,3,3 SEQUENCE.
     */
    protected final void sb_SWS_C_8041DDF1(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the OCTET STRING content and counts it into FCount16, so two such strings leave
     * FCount16 at 2.
     */
    protected final void sb_SWS_C_807E8847(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        ++this.FCount16;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Mixes the tag ID with 0x9121 and the unsigned 32-bit G_SwSID.
     */
    protected final void sb_SWS_C_84E6B57C(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), 0x9121 ^ info.getTagID() ^ (SBUtils.G_SwSID & 0xFFFFFFFFL));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts the 48,true,1,1 SEQUENCE under the 48,true,3,3 branch into FCount15; its INTEGER
     * child adds one more.
     */
    protected final void sb_SWS_C_85B34F1A(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        ++this.FCount15;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the NULL's tag ID and overwrites FCount8 with 0xF008 XOR G_SwSID.
     */
    protected final void sb_SWS_C_8E7EDD22(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getTagID());
        this.FCount8 = (0xF008 ^ SBUtils.G_SwSID);
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Same rule as the [0] INTEGER handler: one content byte pushes that unsigned byte, any other
     * size pushes the header size. Counts into FCount3.
     */
    protected final void sb_SWS_C_96A76EA4(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), (info.getContentSize() != 1L) ? info.getHeaderSize() : (this.FSource[(int)info.getContentOffset()] & 0xFF));
        ++this.FCount3;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * One content byte pushes that byte unsigned; any other size, including 0, pushes 1. Content
     * 0x00 also pushes 0, so a pushed 1 does not by itself tell which case occurred.
     */
    protected final void sb_SWS_C_98E554F2(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        final long contentSize = info.getContentSize();
        ArrayList userData = (ArrayList)((TElASN1SmartStreamProcessor)object).getUserData();
        if (contentSize != 1L) {
            SBUtils.swSPushInteger(userData, 1L);
        }
        else {
            SBUtils.swSPushInteger(userData, this.FSource[(int)info.getContentOffset()] & 0xFF);
        }
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts each element at this path into FCount1.
     */
    protected final void sb_SWS_C_9958844E(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        ++this.FCount1;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Handles every element whose path was not registered. When getConstrained is false it pushes
     * two values, the tag ID and then the size; otherwise it pushes only the offset. Consumers
     * therefore see a varying number of entries per unknown element.
     */
    protected final void sb_SWS_C_A57707EC(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        if (!info.getConstrained()) {
            SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getTagID());
            SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getSize());
        }
        else {
            SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getOffset());
        }
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Mixes the tag ID with 0x880C and the unsigned 32-bit G_SwSID.
     */
    protected final void sb_SWS_C_AA6F1FC0(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), 0x880C ^ info.getTagID() ^ (SBUtils.G_SwSID & 0xFFFFFFFFL));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes a one-byte INTEGER's unsigned value, or 127 for any other content size.
     */
    protected final void sb_SWS_C_B38B5EE4(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), (info.getContentSize() == 1L) ? (this.FSource[(int)info.getContentOffset()] & 0xFF) : 127L);
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * For a one-byte INTEGER directly under the root it pushes the unsigned byte as an integer.
     * For any other size it pushes a string from saveToString instead, so the entry's type varies
     * with the content length.
     */
    protected final void sb_SWS_C_B3D4C140(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        final long contentSize = info.getContentSize();
        ArrayList userData = (ArrayList)((TElASN1SmartStreamProcessor)object).getUserData();
        if (contentSize != 1L) {
            SBUtils.swSPushString(userData, info.saveToString());
        }
        else {
            SBUtils.swSPushInteger(userData, this.FSource[(int)info.getContentOffset()] & 0xFF);
        }
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts the [1] container itself into FCount3; each INTEGER inside adds one more.
     */
    protected final void sb_SWS_C_C4550A23(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        ++this.FCount3;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the NULL's tag ID and overwrites FCount10 with 0xAE77 XOR G_SwSID.
     */
    protected final void sb_SWS_C_C48B0317(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getTagID());
        this.FCount10 = (0xAE77 ^ SBUtils.G_SwSID);
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes a one-byte INTEGER's unsigned value or 0 otherwise, and bumps FCount11.
     */
    protected final void sb_SWS_C_C7010713(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), (info.getContentSize() == 1L) ? (this.FSource[(int)info.getContentOffset()] & 0xFF) : 0L);
        ++this.FCount11;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the NULL's tag ID and overwrites FCount12 with 0x7E00 XOR G_SwSID.
     */
    protected final void sb_SWS_C_CF5CC79C(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getTagID());
        this.FCount12 = (0x7E00 ^ SBUtils.G_SwSID);
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the content bytes of this OCTET STRING directly under the root.
     */
    protected final void sb_SWS_C_D724C6FD(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.cloneArray(this.FSource, (int)info.getContentOffset(), (int)info.getContentSize()));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes a one-byte INTEGER's unsigned value or 0 otherwise, and bumps FCount9. With the
     * enclosing SEQUENCE's own increment, one SEQUENCE holding one INTEGER gives FCount9 = 2.
     */
    protected final void sb_SWS_C_DBF71139(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), (info.getContentSize() == 1L) ? (this.FSource[(int)info.getContentOffset()] & 0xFF) : 0L);
        ++this.FCount9;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Mixes the tag ID with 0x8B11 and the unsigned 32-bit G_SwSID.
     */
    protected final void sb_SWS_C_DBFAFB40(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), 0x8B11 ^ info.getTagID() ^ (SBUtils.G_SwSID & 0xFFFFFFFFL));
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Counts the 48,true,0,0 SEQUENCE under the 48,true,3,3 branch into FCount13.
     */
    protected final void sb_SWS_C_E62EDE8F(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        ++this.FCount13;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes a one-byte INTEGER's unsigned value or 0 otherwise, and bumps FCount13.
     */
    protected final void sb_SWS_C_F4FED0A6(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), (info.getContentSize() == 1L) ? (this.FSource[(int)info.getContentOffset()] & 0xFF) : 0L);
        ++this.FCount13;
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Only lets processing continue; the nested SEQUENCE paths below it do the recording.
     */
    protected final void sb_SWS_C_F5C5356D(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes an empty array and overwrites FCount6 with 0x301E XOR G_SwSID.
     */
    protected final void sb_SWS_C_F6BF43E8(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushByteArray((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), SBUtils.emptyArray());
        this.FCount6 = (0x301E ^ SBUtils.G_SwSID);
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Pushes the content size of this NULL rather than its bytes.
     */
    protected final void sb_SWS_C_FAC95502(final TObject object, final TElASN1TagPath path, final TElASN1TagInfo info, final TSBASN1TagPathAction[] actions) {
        SBUtils.swSPushInteger((ArrayList)((TElASN1SmartStreamProcessor)object).getUserData(), info.getContentSize());
        actions[0] = TSBASN1TagPathAction.tpaContinue;
    }

    /**
     * Holder that lets create call the static factory reflectively through the object, name and
     * parameter types given to its constructor.
     */
    private static final class __fpc_virtualclassmethod_pv_t3914 extends FpcBaseProcVarType
    {
        public __fpc_virtualclassmethod_pv_t3914() {
        }

        public __fpc_virtualclassmethod_pv_t3914(final Object o, final String s, final Class[] array) {
            super(o, s, array);
        }

        public __fpc_virtualclassmethod_pv_t3914(final TMethod tMethod) {
            super(tMethod);
        }

        /**
         * Calls the bound method with an empty argument array and casts the returned object to
         * Asn1StackProcessingUnit.
         */
        public final Asn1StackProcessingUnit invoke() {
            return (Asn1StackProcessingUnit)this.invokeObjectFunc(new Object[0]);
        }
    }
}
