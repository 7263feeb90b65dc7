/*
 * Implements a Rabbit-style stream cipher on a Rabbit_Instance state of eight 32-bit X words,
 * eight C counter words and a carry byte. rabbit_Init turns a 16-byte key into that state, runs
 * four rounds, then saves the result in Rabbit_Master. rabbit_IVInit restores the working state
 * from Rabbit_Master, mixes an 8-byte IV into the counters and runs four more rounds.
 * rabbit_Cipher produces one 16-byte keystream block per round and XORs it into the output. Every
 * round here calls counterSystem and then nextState. rabbit_Init must run before rabbit_IVInit,
 * because rabbit_IVInit reads the master copy.
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBRabbit
{
     /**
      * 2^32 - 1, used to reinterpret an int as an unsigned 32-bit value held in a long.
      */
     static long WORDMASK;
     /**
      * 2^32, the modulus for every 32-bit addition and the overflow threshold for the counter
      * carry.
      */
     static long WORDSIZE;
     /**
      * Eight 32-bit counter constants, one added to each C word per round; the static block fills
      * them.
      */
     static int[] cs;

    /**
     * Squares (x + c) mod 2^32 as an unsigned 64-bit value and returns the low 32 bits XOR the
     * high 32 bits. For example, x=3 and c=2 give a=5 and a square of 25; the high half is 0, so
     * the result is 25. For x=0xFFFFFFFF and c=1, the sum 2^32 reduces to 0, so the result is 0.
     */
    public static final
            int $_Rabbit_NextState$119$g_Function($SBRabbit$$_fpc_nestedvars$25 nestedArg, int x, int c)
    {
        long num;
        int Result = 0; //int32;
        long a = 0; //uint32;
        // Masking both ints first keeps the sum non-negative; it can reach 2^33 - 2 before
        // reduction.
        a     = (long)(x & 4294967295L) + (long)(c & 4294967295L);
        num   = a;
        a      = system.fpc_mod_qword(WORDSIZE, num);
        // The square can exceed Long.MAX_VALUE and wrap. The low 64 bits stay exact as an unsigned
        // value, so the unsigned shift below still yields the true high word.
        num   = (long)(a * a);
        Result = (int)(num & WORDMASK);
        Result ^=  (int)((num >>> 32) & WORDMASK);
        return Result;
    }

    /**
     * Builds 16 keystream bytes from X and XORs them with src into dst[0], using the same offset
     * in both arrays. Each pair of bytes comes from one 16-bit value formed by XORing a high half
     * of one X word with a low half of another; the low byte goes first. Only element 0 of the
     * i0..i7 arrays is used, as a temporary. Both arrays need at least dst_ofs + 16 bytes.
     */
    public static final
            void $rabbit_Cipher$107$extract($SBRabbit$$_fpc_nestedvars$17 nestedArg, Rabbit_Instance instance, byte[] src, byte[][] dst, int dst_ofs)
    {
        byte[] i0 = new byte[16];
        byte[] i1 = new byte[16];
        byte[] i2 = new byte[16];
        byte[] i3 = new byte[16];
        byte[] i4 = new byte[16];
        byte[] i5 = new byte[16];
        byte[] i6 = new byte[16];
        byte[] i7 = new byte[16];
        int[] x = instance.X;


        i0[0] = (byte)((((x[5] >>> 16) ^ (x[0]  & 0xFFFF)) & 0xFF) & 0xFF);
        dst[0][(0 +  dst_ofs)] = (byte)(((i0[0]  & 0xFF) ^ (src[(0 +  dst_ofs)] & 0xFF)) & 0xFF);
        i1[0] = (byte)(((((x[5] >>> 16) ^ (x[0]  & 0xFFFF)) >>> 8) & 0xFF) & 0xFF);
        dst[0][(1 +  dst_ofs)] = (byte)(((i1[0]  & 0xFF) ^ (src[(1 +  dst_ofs)] & 0xFF)) & 0xFF);
        i2[0] = (byte)((((x[3]  & 0xFFFF) ^ (x[0] >>> 16)) & 0xFF) & 0xFF);
        dst[0][(2 +  dst_ofs)] = (byte)(((i2[0]  & 0xFF) ^ (src[(2 +  dst_ofs)] & 0xFF)) & 0xFF);
        i3[0] = (byte)(((((x[3]  & 0xFFFF) ^ (x[0] >>> 16)) >>> 8) & 0xFF) & 0xFF);
        dst[0][(3 +  dst_ofs)] = (byte)(((i3[0]  & 0xFF) ^ (src[(3 +  dst_ofs)] & 0xFF)) & 0xFF);
        i4[0] = (byte)((((x[7] >>> 16) ^ (x[2]  & 0xFFFF)) & 0xFF) & 0xFF);
        dst[0][(4 +  dst_ofs)] = (byte)(((i4[0]  & 0xFF) ^ (src[(4 +  dst_ofs)] & 0xFF)) & 0xFF);
        i5[0] = (byte)(((((x[7] >>> 16) ^ (x[2]  & 0xFFFF)) >>> 8) & 0xFF) & 0xFF);
        dst[0][(5 +  dst_ofs)] = (byte)(((i5[0]  & 0xFF) ^ (src[(5 +  dst_ofs)] & 0xFF)) & 0xFF);
        i6[0] = (byte)((((x[5]  & 0xFFFF) ^ (x[2] >>> 16)) & 0xFF) & 0xFF);
        dst[0][(6 +  dst_ofs)] = (byte)(((i6[0]  & 0xFF) ^ (src[(6 +  dst_ofs)] & 0xFF)) & 0xFF);
        i7[0] = (byte)(((((x[5]  & 0xFFFF) ^ (x[2] >>> 16)) >>> 8) & 0xFF) & 0xFF);
        dst[0][(7 +  dst_ofs)] = (byte)(((i7[0]  & 0xFF) ^ (src[(7 +  dst_ofs)] & 0xFF)) & 0xFF);
        // Bytes 8 to 15 repeat the pattern with X words 1, 3, 4, 6 and 7, reusing the same
        // temporaries.
        i0[0] = (byte)((((x[1] >>> 16) ^ (x[4]  & 0xFFFF)) & 0xFF) & 0xFF);
        dst[0][(8 +  dst_ofs)] = (byte)(((i0[0]  & 0xFF) ^ (src[(8 +  dst_ofs)] & 0xFF)) & 0xFF);
        i1[0] = (byte)(((((x[1] >>> 16) ^ (x[4]  & 0xFFFF)) >>> 8) & 0xFF) & 0xFF);
        dst[0][(9 +  dst_ofs)] = (byte)(((i1[0]  & 0xFF) ^ (src[(9 +  dst_ofs)] & 0xFF)) & 0xFF);
        i2[0] = (byte)((((x[7]  & 0xFFFF) ^ (x[4] >>> 16)) & 0xFF) & 0xFF);
        dst[0][(10 +  dst_ofs)] = (byte)(((i2[0]  & 0xFF) ^ (src[(10 +  dst_ofs)] & 0xFF)) & 0xFF);
        i3[0] = (byte)(((((x[7]  & 0xFFFF) ^ (x[4] >>> 16)) >>> 8) & 0xFF) & 0xFF);
        dst[0][(11 +  dst_ofs)] = (byte)(((i3[0]  & 0xFF) ^ (src[(11 +  dst_ofs)] & 0xFF)) & 0xFF);
        i4[0] = (byte)((((x[3] >>> 16) ^ (x[6]  & 0xFFFF)) & 0xFF) & 0xFF);
        dst[0][(12 +  dst_ofs)] = (byte)(((i4[0]  & 0xFF) ^ (src[(12 +  dst_ofs)] & 0xFF)) & 0xFF);
        i5[0] = (byte)(((((x[3] >>> 16) ^ (x[6]  & 0xFFFF)) >>> 8) & 0xFF) & 0xFF);
        dst[0][(13 +  dst_ofs)] = (byte)(((i5[0]  & 0xFF) ^ (src[(13 +  dst_ofs)] & 0xFF)) & 0xFF);
        i6[0] = (byte)((((x[1]  & 0xFFFF) ^ (x[6] >>> 16)) & 0xFF) & 0xFF);
        dst[0][(14 +  dst_ofs)] = (byte)(((i6[0]  & 0xFF) ^ (src[(14 +  dst_ofs)] & 0xFF)) & 0xFF);
        i7[0] = (byte)(((((x[1]  & 0xFFFF) ^ (x[6] >>> 16)) >>> 8) & 0xFF) & 0xFF);
        dst[0][(15 +  dst_ofs)] = (byte)(((i7[0]  & 0xFF) ^ (src[(15 +  dst_ofs)] & 0xFF)) & 0xFF);



    } //ExtractKeystream


    /**
     * XORs four 32-bit words built from the 8-byte IV into the C counters. Each word takes four IV
     * bytes in little-endian order, and words 4 to 7 repeat the patterns of words 0 to 3. The IV
     * must hold at least 8 bytes; rabbit_IVInit checks this.
     */
    public static final
            void $rabbit_IVInit$104$keyIVInit($SBRabbit$$_fpc_nestedvars$16 nestedArg, Rabbit_Instance instance, byte[] iv)
    {
        int[] C;

        C = instance.C;



        // The &~0 ANDs with all ones and leaves the value unchanged.
        C[0] =
                (((   (iv[0] & 0xFF)| ((iv[1]&0xFF) << 8)| ((iv[2]&0xFF) << 16)|((iv[3]&0xFF) << 24)   )&~0)) ^ C[0];






        C[1] =
                (((    (iv[2] & 0xFF)| ((iv[3]&0xFF) << 8)| ((iv[6]&0xFF) << 16)|((iv[7]&0xFF) << 24)    )&~0)) ^ C[1];




        C[2] =
                (((   (iv[4] & 0xFF)| ((iv[5]&0xFF) << 8)| ((iv[6]&0xFF) << 16)|((iv[7]&0xFF) << 24)     )&~0)) ^ C[2];




        C[3] =
                (((   (iv[0] & 0xFF)| ((iv[1]&0xFF) << 8)| ((iv[4]&0xFF) << 16)|((iv[5]&0xFF) << 24)    )&~0)) ^ C[3];


        C[4] =
                (((   (iv[0] & 0xFF)| ((iv[1]&0xFF) << 8)| ((iv[2]&0xFF) << 16)|((iv[3]&0xFF) << 24)    )&~0)) ^ C[4];




        C[5] =
                (((   (iv[2] & 0xFF)| ((iv[3]&0xFF) << 8)| ((iv[6]&0xFF) << 16)|((iv[7]&0xFF) << 24)     )&~0)) ^  C[5];


        C[6] =
                (((   (iv[4] & 0xFF)| ((iv[5]&0xFF) << 8)| ((iv[6]&0xFF) << 16)|((iv[7]&0xFF) << 24)     )&~0)) ^ C[6];



        C[7] =
                (((    (iv[0] & 0xFF)| ((iv[1]&0xFF) << 8)|((iv[4]&0xFF) << 16)|((iv[5]&0xFF) << 24)   )&~0)) ^ C[7];


    } //KeyIvInit



    /**
     * Fills X and C from the eight 16-bit K words, joining two K words per 32-bit value with
     * indices taken mod 8. The condition (j+1)%2==1 selects even j. For j=2 this gives
     * X[2]=K[3]<<16|K[2] and C[2]=K[6]<<16|K[7]. For odd j=1 it gives X[1]=K[6]<<16|K[5] and
     * C[1]=K[1]<<16|K[2]. The ORs do not overlap only because rabbit_Init stores 16-bit values in
     * K.
     */
    public static final
            void $rabbit_Init$101$keyInit($SBRabbit$$_fpc_nestedvars$14 nestedArg, Rabbit_Instance instance)
    {
        int j = 0; //int32;
        int[] K;
        int[] X;
        int[] C;


        for (j=0; j<=7; j++)
        {
            if ((((j+1) % 2) == 1))
            {
                K = instance.K;
                X = instance.X;
                X[j] = (((K[((j+1) % 8)] << 16)|K[j])&~0);
                C = instance.C;
                C[j] = ((K[((j+4) % 8)] << 16)|K[((j+5) % 8)])&~0;
            }
            else
                {
                    K = instance.K;
                    X = instance.X;
                    X[j] = (((K[(((j+5) % 8))] << 16) | K[(((j+4) % 8))])&~0);
                    C = instance.C;
                    C[j] = ((K[(((j) % 8))]<<16) | K[(((j+1) % 8) )])&~0;
                }
        }




    } //KeyInit

     static
     {
         String strtmp;
         // Both constants must be set before any round runs, since every modular step divides by
         // WORDSIZE.
         WORDMASK = 4294967295L;
         WORDSIZE = 4294967296L;
         cs = new int[8];

         strtmp = "\u4d34\ud34d\ud34d\u34d3\u34d3\u4d34\u4d34\ud34d\ud34d\u34d3\u34d3\u4d34\u4d34\ud34d\ud34d\u34d3" ;

         // Decodes eight 32-bit words from the string into cs, starting at index 0.
         system.fpc_tcon_cardinal_array_from_string(strtmp,cs,0,8);
     }


    /**
     * Adds cs[j] and the incoming carry to each counter C[j], with the sum held in a long. The
     * carry out is 1 when the sum reaches 2^32, and C[j] keeps the low 32 bits. The carry then
     * feeds the next j and, after j=7, the next call. For example, C[j]=0xFFFFFFFF plus cs[j]=1
     * with carry 0 gives 2^32, so C[j] becomes 0 and the carry becomes 1.
     */
    static final void counterSystem  (

            Rabbit_Instance instance)
    {
        int j = 0; //int32;
        long[] g = new long[8];

        int[] C;

        for (j=0; j<=7; j++)
        {
            // Carry is only ever 0 or 1, so masking yields 0 or 1 as the starting term.
            g[j] = instance.Carry & 0xFF & 0xFF;
            g[j] += (instance.C[j] & 0xFFFFFFFFL);

            C = instance.C;
            g[j] += (cs[j] & 0xFFFFFFFFL);

            // unsigned comparison of the sum against 2^32
            if ((WORDSIZE ^ 0x8000000000000000L) > (g[j] ^ 0x8000000000000000L))
            {
                instance.Carry = (byte)(0x00);
            }
            else
            {
                instance.Carry = (byte)(0x01) ;
            }

            // Writing C[j] after the carry test keeps the carry based on the full, untruncated
            // sum.
            C[j] = (int)(g[j] & WORDMASK);
        }

    } //CounterSystem


    /**
     * Computes all eight g values from the old X and C before writing any X. Each new X word then
     * depends only on the previous state and not on words already updated in this call. Even-index
     * words add g[j] and two neighbours rotated by 16 bits. Odd-index words add g[j], the previous
     * g, and a neighbour rotated by 8 bits. All sums are taken mod 2^32.
     */
    static final void nextState  (
            Rabbit_Instance instance
            )


    {
        $SBRabbit$$_fpc_nestedvars$25 nestedArg = new $SBRabbit$$_fpc_nestedvars$25();
        int[] X;
        int[] C;
        int[] g = new int[8];

        // Starting at -1 with a pre-increment makes the do-while cover j = 0 through 7.
        int j = -1;

        do
        {


            X = instance.X;
            C = instance.C;
            j++;

            g[j] =
                    $_Rabbit_NextState$119$g_Function(nestedArg, X[j], C[j] );


        }

        while (j < 7);

        X = instance.X;
        X[0] = (int)(system.fpc_mod_qword(SBRabbit.WORDSIZE, (long)(g[0] & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[7], (byte)(16)) & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[6], (byte)(16)) & SBRabbit.WORDMASK)));
        X = instance.X;
        X[1] = (int)(system.fpc_mod_qword(SBRabbit.WORDSIZE, (long)(g[7] & SBRabbit.WORDMASK) + ((long)(g[1] & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[0], (byte)8) & SBRabbit.WORDMASK))));
        X = instance.X;
        X[2] = (int)(system.fpc_mod_qword(SBRabbit.WORDSIZE, (long)(g[2] & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[1], (byte)(16)) & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[0], (byte)(16)) & SBRabbit.WORDMASK)));
        X = instance.X;
        X[3] = (int)(system.fpc_mod_qword(SBRabbit.WORDSIZE, (long)(g[1] & SBRabbit.WORDMASK) + ((long)(g[3] & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[2], (byte)8) & SBRabbit.WORDMASK))));
        X = instance.X;
        X[4] = (int)(system.fpc_mod_qword(SBRabbit.WORDSIZE, (long)(g[4] & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[3], (byte)(16)) & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[2], (byte)(16)) & SBRabbit.WORDMASK)));
        X = instance.X;
        X[5] = (int)(system.fpc_mod_qword(SBRabbit.WORDSIZE, (long)(g[3] & SBRabbit.WORDMASK) + ((long)(g[5] & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[4], (byte)8) & SBRabbit.WORDMASK))));
        X = instance.X;
        X[6] = (int)(system.fpc_mod_qword(SBRabbit.WORDSIZE, (long)(g[6] & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[5], (byte)(16)) & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[4], (byte)(16)) & SBRabbit.WORDMASK)));
        X = instance.X;
        X[7] = (int)(system.fpc_mod_qword(SBRabbit.WORDSIZE, (long)(g[5] & SBRabbit.WORDMASK) + ((long)(g[7] & SBRabbit.WORDMASK) + (long)($_Rabbit_NextState$119$rrl(nestedArg, g[6], (byte)8) & SBRabbit.WORDMASK))));

    }

    /**
     * Encrypts or decrypts src into dst[0]. The caller supplies the output array through dst[0],
     * and its length must equal src's and be a multiple of 16. Block i (from 1) runs one round and
     * then extracts at offset (i-1)<<4, so block 3 starts at byte 32. Empty arrays run no rounds
     * and leave the state unchanged. The state advances across calls, so later calls continue the
     * same keystream.
     */
    public static final
            void rabbit_Cipher (Rabbit_Context con,
                                       byte[] src, byte[][] dst)
    {
        $SBRabbit$$_fpc_nestedvars$17 nestedArg = new $SBRabbit$$_fpc_nestedvars$17();
        try
        {
            int i = 0; //int32;

            int len = 0;


            SBUtils.intCheckB();
            len = (dst[0] != null ? dst[0].length : 0);
            if ((src != null ? src.length : 0) != len) {
                throw new Exception(
                        "Source and Destination data vectors must have the same size!");
            }

            if (((dst[0] != null ? dst[0].length : 0) % 16) != 0) {
                throw new Exception(
                        "Destination data vector must have length based on 16!");
            }
            len = (dst[0] != null ? dst[0].length : 0) >>> 4;

            if (len >= 1) {
                i = 0;
                do {
                    ++i;
                    counterSystem(con.Rabbit);
                    nextState(con.Rabbit);
                    // Subtraction binds tighter than shift, so this is (i - 1) << 4.
                    $rabbit_Cipher$107$extract(nestedArg, con.Rabbit, src, dst, i - 1 << 4);
                }
                while (len > i);
            }

        }
        catch (Throwable localThrowable2) {
            // The rethrow helper passes the original throwable on unchanged, including the checked
            // validation exceptions.
            throw rethrow(localThrowable2);
        }

    }

    /**
     * Resets the working state to the copy saved by rabbit_Init, so every IV starts from the same
     * keyed state, then mixes in the IV. Four rounds follow before any output is produced. IV must
     * be exactly 8 bytes; a null IV counts as length 0 and is rejected.
     */
    public static final
    void rabbit_IVInit (Rabbit_Context con, byte[] IV)
    {
        $SBRabbit$$_fpc_nestedvars$16 nestedArg = new $SBRabbit$$_fpc_nestedvars$16();
        try {
            int i = 0; //int32;

            int[] X;
            int[] C;

            if ((IV != null ? IV.length : 0) != 8) {
                throw new Exception("IV-Key must be 8-bytes!");
            }
            // 255 + 1 masked with 255 is 0, so the loop copies indices 0 through 7.
            i = 255;
            do {
                ++i;
                i &= 255;
                X = con.Rabbit.X;
                C = con.Rabbit_Master.X;
                X[i] = C[i];
                con.Rabbit.C[i] = con.Rabbit_Master.C[i];
            } while (i < 7);
            con.Rabbit.Carry = (byte)(con.Rabbit_Master.Carry & 0xFF);
            $rabbit_IVInit$104$keyIVInit(nestedArg, con.Rabbit, IV);
            // The counter starts at 0 and is pre-incremented, giving exactly four iterations.
            i = 0;
            do {
                ++i;
                i &= 255;
                counterSystem(con.Rabbit);
                nextState(con.Rabbit);
            }
            while (i < 4);

        }
        catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }

    }

    /**
     * Checks for a 16-byte key and packs it into eight 16-bit K words, little-endian. For example,
     * K[3] = Key[7] << 8 | Key[6]. It then zeroes the carry, builds X and C from K, and runs four
     * rounds. Next it XORs each C[i] with X[(i+4)%8]. Finally it saves X, C and Carry into
     * Rabbit_Master for rabbit_IVInit.
     */
    public static final
    void rabbit_Init (

            Rabbit_Context con,
            byte[] Key)
    {

        $SBRabbit$$_fpc_nestedvars$14 nestedArg = new $SBRabbit$$_fpc_nestedvars$14();

        try
        {
            int i = 0; //int32;

            int[] K;
            int[] X;
            if ((Key != null ? Key.length : 0) != 16) {
                throw new Exception("Key must be 16-bytes!");
            }
            SBUtils.intCheckA();

            i = 255;
            do {

                ++i;
                i &= 255;
                K = con.Rabbit.K;

                K[i] = ((Key[(i << 1) + 1] & 0xFF & 0xFF)
                        << 8 | Key[(i << 1) + 0] & 0xFF & 0xFF);
            } while (i < 7);
            // The carry must be cleared before the first counterSystem call, or a stale carry
            // would change the first counter update.
            con.Rabbit.Carry = (byte)(0x00);

            $rabbit_Init$101$keyInit(nestedArg, con.Rabbit);

            i = 0;

            do {
                ++i;

                i &= 255;
                counterSystem(con.Rabbit);
                nextState(con.Rabbit);
            } while (i < 4);

            // This mixing step reads X after the four rounds; moving it earlier would use the
            // unmixed X.
            i = 255;
            do {

                ++i;
                i &= 255;
                X = con.Rabbit.X;
                con.Rabbit.C[i] =
                        (((
                                ((X[((i + 4) % 8)])&~0)
                                        ^
                                        ((con.Rabbit.C[i])&~0)))&~0);
            }
            while (i < 7);


            i = 255;
            do {

                ++i;
                i &= 255;
                K = con.Rabbit_Master.X;

                K[i] = (con.Rabbit.X[i]);

                con.Rabbit_Master.C[i] = con.Rabbit.C[i];
            }
            while (i < 7);

            con.Rabbit_Master.Carry = (byte)(con.Rabbit.Carry & 0xFF);

        }
        catch (Throwable localThrowable2) {
            throw rethrow(localThrowable2);
        }
    }

    /**
     * Rotates a left by bits positions as a 32-bit value; the callers here pass 8 or 16.
     */
    public static final
    int $_Rabbit_NextState$119$rrl ($SBRabbit$$_fpc_nestedvars$25 nestedArg, int a,
                           byte bits)
    {
        int localtmp1 = 0; //int32;


        localtmp1 = bits & 0xFF & 0xFF;


        return a << localtmp1 | a >>> (32 - localtmp1);
    }

    /**
     * The generic cast is erased, so e is thrown as is without being declared. The
     * RuntimeException return type only lets callers write "throw rethrow(e)" so the compiler
     * treats that path as ending.
     */
    private static <TRet extends Throwable> RuntimeException rethrow (Throwable e)
            throws TRet
    {
        throw ((TRet)e);
    }
}
