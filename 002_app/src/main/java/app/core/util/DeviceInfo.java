package app.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

/**
 * 设备信息工具类
 **/
public class DeviceInfo {

	public static String TAG = "DevInfoUtils";

	/**
	 * Returns "" instead of null or empty, so the result is never null; the same holds for
	 * getModel and getProduct.
	 */
	public static String getBrand() {
		String brand = Build.BRAND;
		if (brand != null && brand.length() > 0) {
			return brand;
		}
		return "";
	}

	public static String getModel() {
		String model = Build.MODEL;
		if (model != null && model.length() > 0) {
			return model;
		}
		return "";
	}

	public static String getProduct() {
		String product = Build.PRODUCT;
		if (product != null && product.length() > 0) {
			return product;
		}
		return "";
	}
	/**
	 * 获取指定包名应用的版本号
	 *
	 * @param context the Context for this method's operation.
	 * @param packageName 包名
	 * @return 版本号，未安装时返回0
	 */
    public static int getVersionCode(
			Context context, String packageName) {
        // 0 is also returned when packageName is not installed.
        int verCode = 0;
        PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			verCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 如果出错，则不填写
			Log.getStackTraceString(e);
		}
        return verCode;
    }
	/**
	 * 获取软件名称
	 * 
	 * @param packageName 包名
	 * @return 应用名称
	 */
	public static String getAppName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		// Stays "" when the package is not installed.
		String appLabel = "";

		try {
			appLabel = pm.getApplicationLabel(
					pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA))
					.toString();
		} catch (PackageManager.NameNotFoundException e) {
		}

		return appLabel;
	}
	
	public static String getAndroidId(Context context) {
		String androidId;
		try {
			androidId = Settings.System.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(androidId)) {
				return androidId;
			}
		} catch (Exception e) {
			Log.getStackTraceString(e);
		}

		// An empty id or any lookup error gives "".
		return "";
	}

	public static String getDeviceSignature(Context context){
		String did = DeviceIdProvider.getDeviceId(context);
		// Changing any part, their order, or the fixed suffix changes the resulting key for every
		// device.
		String deviceKey = HashUtil.hash(
				DeviceInfo.getBrand() + DeviceInfo.getModel()
				+ did
				+ DeviceInfo.getAndroidId(context)
				+ "COCO");
		return deviceKey;
	}

	/**
	 * 判断一个应用程序是否系统应用
	 *
	 * @param context pkgName 应用包名
	 * @return isApp 如果是系统应用返回true，否则返回false
	 */
	public static boolean isSystemApp(Context context, String pkgName)
	{
		// True only for an installed package with FLAG_SYSTEM set. Null, empty or unknown names
		// give false.
		boolean isApp = true;
		if (pkgName != null && !pkgName.isEmpty()) {
			try {
				int myflag = context.getPackageManager().getApplicationInfo(pkgName, 0).flags;
				if ((myflag & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
					isApp = false;
				}
			}
			catch (PackageManager.NameNotFoundException ex) {
				isApp = false;
			}
		} else {
			isApp = false;
		}
		return isApp;
	}
	
	public static String getCountry() {
		// API 24 and later use the first default locale. Older versions read Configuration.locale,
		// which needs ContextHolder to resolve a context and throws if it cannot.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return LocaleList.getDefault().get(0).getCountry();
		}

		return ContextHolder.getContext().getResources().getConfiguration().locale.getCountry();
	}
}
