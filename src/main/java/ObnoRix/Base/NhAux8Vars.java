package ObnoRix.Base;

/**
 * Locals of the 8-word NH loop: key and data arrays with their base offsets (Kx, Dx) and the
 * running word positions (K, D).
 */
public final class NhAux8Vars {
    public byte[] NH_Key;
    public byte[] Buf;
    public int K;
    public int D;
    public int Kx;
    public int Dx;
    public int hiddenK;
    public int hiddenD;
    public int hiddenKx;
    public int hiddenDx;
}
