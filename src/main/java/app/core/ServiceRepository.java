package app.core;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ServiceRepository
{
    // The maps are created but never kept.
    static
    {
        new HashMap();
        new HashMap();
    }

    /**
     * A null list logs only the start line. An empty list logs both start and end.
     */
    public ServiceRepository(List list)
    {
        new HashMap();
        new HashMap();
        Log.d("AGC_ServiceRepository", "addService start");
        if(list == null)
        {
            return;
        }
        Iterator iterator = list.iterator();
        if(iterator.hasNext())
        {
            // Any element in the list is rejected with a ClassCastException.
            iterator.next().getClass();
            ThrowHelper.throwClassCast();
            // Never reached because the helper always throws; it ends the branch for the language.
            throw null;
        }
        Log.d("AGC_ServiceRepository", "addService end");
    }
}
