package ObnoRix.Base;

/**
 * Frame of the local variables that the nested routines of a SBRabbit routine share.
 */
public final class $SBRabbit$$_fpc_nestedvars$25
{
}
