package ObnoRix.Base;

/**
 * Netscape certificate extension holding one string (CARevokeURL).
 */
public class TElNetscapeCARevokeURL extends TElNetscapeString {
}
