package app.core;

/**
 * activity的路由配置
 */
public interface ActivityRoutes {
    /**
     * Route path strings; callers navigate by these values, so changing one breaks them.
     */
    String FILE_HELPER_ACTIVITY = "/fileHelper/FileHelperActivity";
    String QR_CODE_ACTIVITY = "/qrCode/QrCodeActivity";
}
