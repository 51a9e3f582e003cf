package z0;

import y0.ParamEntry;

import java.util.LinkedHashMap;

public final class MapFactory {
    /** A map of the entries, in the order given. */
    public static LinkedHashMap mapOf(ParamEntry... entries) {
        LinkedHashMap map = new LinkedHashMap();
        for (ParamEntry entry : entries) {
            map.put(entry.name, entry.value);
        }
        return map;
    }
}
