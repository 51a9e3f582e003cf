/*
 * Holds a single static copy-on-write list of services, shared by every user.
 */
package app.core;

import app.service.ServiceBase;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceListHolder extends ServiceBase
{
    public static final CopyOnWriteArrayList services = new CopyOnWriteArrayList();
}
