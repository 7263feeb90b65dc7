package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** Locals of SBUMAC.nh_Aux12: key and data buffers with their base offsets (Kx, Dx) and block positions (K, D). */
public class NhAux12Vars extends TObject
{
	public byte[] NH_Key = new byte[0];
	public byte[] Buf = new byte[0];
	public int Kx;
	public int Dx;
	public int K;
	public int D;
	public int hiddenK;
	public int hiddenD;
	public int hiddenKx;
	public int hiddenDx;
}
