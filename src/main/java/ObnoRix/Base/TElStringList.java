package ObnoRix.Base;

import org.freepascal.rtl.TObject;

/**
 * List of strings, each with an attached object (Pascal TStringList style).
 */
public class TElStringList extends TObject {
    private final java.util.ArrayList<String> strings = new java.util.ArrayList<String>();
    private final java.util.ArrayList<Object> objects = new java.util.ArrayList<Object>();

    public int getCount() {
        return strings.size();
    }

    public String getString(int index) {
        return strings.get(index);
    }

    public Object getObject(int index) {
        return objects.get(index);
    }

    public int add(String s) {
        return addObject(s, null);
    }

    public int addObject(String s, Object o) {
        strings.add(s);
        objects.add(o);
        return strings.size() - 1;
    }

    public int indexOf(String s) {
        return strings.indexOf(s);
    }

    /** Removes the entry whose attached object is o; returns its former index or -1. */
    public int remove(Object o) {
        int i = objects.indexOf(o);
        if (i >= 0) {
            strings.remove(i);
            objects.remove(i);
        }
        return i;
    }

    /** Batch-update brackets; the list has no change notifications, so they do nothing. */
    public void beginUpdate() {
    }

    public void endUpdate() {
    }

    public void clear() {
        strings.clear();
        objects.clear();
    }

    public void assign(TElStringList source) {
        clear();
        if (source != null) {
            strings.addAll(source.strings);
            objects.addAll(source.objects);
        }
    }
}
