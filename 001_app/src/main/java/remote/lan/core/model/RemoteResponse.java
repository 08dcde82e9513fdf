package remote.lan.core.model;

/**
 * An answer to a remote client's command, sent as the "data" of its message.
 */
public interface RemoteResponse {
}
