package ObnoRix.Base;

/**
 * The LOGIN mechanism: answers the server's two challenges with the user name, then the password.
 */
public class TElSASLLoginClient extends TElSASLClient {
    private int FStep;

    /** Response to the next server challenge, as UTF-8 bytes. */
    public byte[] processChallenge(byte[] challenge) {
        String answer = FStep == 0 ? FUserName : FPassword;
        FStep++;
        FComplete = FStep >= 2;
        return SBStrUtils.strToUTF8(answer);
    }
}
