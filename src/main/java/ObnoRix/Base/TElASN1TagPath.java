package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * A tag path such as "48,true,0,0:2,false,1,1": one element per nesting level, each giving the
 * tag id, whether it is constructed, and the lowest and highest index among its siblings. A tag
 * matches when it and each enclosing tag match their elements.
 */
public class TElASN1TagPath extends TObject {
    public boolean FOwned;
    public TSBASN1TagPathHandler FHandler = new TSBASN1TagPathHandler();
    private int[][] FElements = new int[0][];

    public void initFromString(String path) {
        String[] levels = path.split(":");
        FElements = new int[levels.length][];
        for (int i = 0; i < levels.length; i++) {
            String[] p = levels[i].split(",");
            FElements[i] = new int[]{Integer.parseInt(p[0].trim()), Boolean.parseBoolean(p[1].trim()) ? 1 : 0,
                Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim())};
        }
    }

    public void assign(TElASN1TagPath source) {
        FElements = source.FElements.clone();
        FOwned = source.FOwned;
        source.FHandler.fpcDeepCopy(FHandler);
    }

    public boolean tagMatches(TElASN1TagInfo info) {
        TElASN1TagInfo t = info;
        for (int i = FElements.length - 1; i >= 0; i--, t = t.FParent) {
            if (t == null)
                return false;
            int[] e = FElements[i];
            if (e[0] != t.FTagID || (e[1] == 1) != t.FConstrained || t.FIndex < e[2] || t.FIndex > e[3])
                return false;
        }
        return t == null;
    }
}
