package remote.lan.core.model;

import java.util.List;

import app.core.common.util.AppInfoBean;

public class PackageListResponse implements RemoteResponse {
    public final List<AppInfoBean> packages;

    public PackageListResponse(List<AppInfoBean> packages) {
        this.packages = packages;
    }
}
