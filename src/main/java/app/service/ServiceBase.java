package app.service;

/** The base of the app's service holders. */
public abstract class ServiceBase {
}
