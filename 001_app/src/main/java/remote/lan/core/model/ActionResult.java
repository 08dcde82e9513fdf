package remote.lan.core.model;

public class ActionResult implements RemoteResponse {
    public final boolean result;

    public ActionResult(boolean result) {
        this.result = result;
    }
}
