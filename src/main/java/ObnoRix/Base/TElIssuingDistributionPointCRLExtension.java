package ObnoRix.Base;

/**
 * The CRL's issuing distribution point extension (kept as its raw value).
 */
public class TElIssuingDistributionPointCRLExtension extends TElCustomExtension {
}
