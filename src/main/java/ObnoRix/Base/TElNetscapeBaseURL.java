package ObnoRix.Base;

/**
 * Netscape certificate extension holding one string (BaseURL).
 */
public class TElNetscapeBaseURL extends TElNetscapeString {
}
