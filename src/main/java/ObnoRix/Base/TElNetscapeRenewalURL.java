package ObnoRix.Base;

/**
 * Netscape certificate extension holding one string (RenewalURL).
 */
public class TElNetscapeRenewalURL extends TElNetscapeString {
}
