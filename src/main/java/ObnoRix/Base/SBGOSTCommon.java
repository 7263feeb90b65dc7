package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/** SBGOSTCommon: the GOST S-box parameter sets, each as 128 hex digits (rows K1..K8, outputs for inputs 0..F). */
public class SBGOSTCommon extends TObject
{
  /** id-GostR3411-94-CryptoProParamSet (RFC 4357 11.2). */
  public static final String SB_GOSTR3411_94_CryptoProParamSet =
      "A4568137DCE092BF5F402DB91763CEA87FCE94103B526A8D4A7C0F28E165DB93"
    + "764B9C2A180EFD357624D9F0A15B8EC3DE41705A3C8F629B13A95B4F867ED02C";

  /** id-Gost28147-89-CryptoPro-A-ParamSet (RFC 4357 11.1): the cipher's default. */
  public static final String SB_GOST28147_89_CryptoPro_A_ParamSet =
      "96328B17A4EFC0D537E98AF0526CB4D1E462B3D8CF5A0719E7ACD13902B4F856"
    + "B5198DF0E423C7A63ADC120B75948FE61D297A608C45F3BEBAF50CE8623917D4";
}
