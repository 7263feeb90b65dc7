package ObnoRix.Base;

/**
 * The XOAUTH2 mechanism: sends "user=<name>^Aauth=Bearer <token>^A^A" with the token as password.
 */
public class TElSASLXOAuth2Client extends TElSASLClient {
    public byte[] processChallenge(byte[] challenge) {
        FComplete = true;
        return SBStrUtils.strToUTF8("user=" + FUserName + "\u0001auth=Bearer " + FPassword + "\u0001\u0001");
    }
}
