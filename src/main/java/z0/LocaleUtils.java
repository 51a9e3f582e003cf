package z0;

import java.util.Collections;
import java.util.List;

public final class LocaleUtils {
    /** The empty voice list, replied while no voices can be listed. */
    public static final List initial = Collections.emptyList();
}
