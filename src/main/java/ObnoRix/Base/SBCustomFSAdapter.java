package ObnoRix.Base;

/**
 * Errors of the virtual file system adapters.
 */
public final class SBCustomFSAdapter {
    public static void raiseVFSAdapterError(int errorCode, String fileName) {
        throw new EObnoRixError(errorCode, "File system error %d for " + fileName, errorCode);
    }
}
