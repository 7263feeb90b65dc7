package ObnoRix.Base;

/**
 * Netscape certificate extension holding one string (ServerName).
 */
public class TElNetscapeServerName extends TElNetscapeString {
}
