package kotlin.collections;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    /** A new list of the iterable's elements, in its order. */
    public static List H(Iterable iterable) {
        ArrayList list = new ArrayList();
        for (Object element : iterable) {
            list.add(element);
        }
        return list;
    }
}
