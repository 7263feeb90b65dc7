package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * Base of the virtual file systems: opens a file as a stream (put in output.Stream) and returns
 * 0, or an error code. The base has no files.
 */
public class TElCustomFileSystemAdapter extends TObject {
    public static final int VFS_ERROR_NOT_SUPPORTED = 0x9A01;

    public int getFileStream(String fileName, int mode, TSBFileShareMode shareMode, TElVFSOutputFileStream output) {
        return VFS_ERROR_NOT_SUPPORTED;
    }
}
