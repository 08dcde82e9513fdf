/*
 * Static startup hooks: one pre-initializes the Umeng SDK with the app context and a province from
 * RegionInfo, the other starts GlobalService and then reports a key-value event.
 */
package app.filehelper.open;

import android.content.Intent;

import app.core.util.ContextHolder;
import app.event.EventNames;
import app.report.ReportHelper;

import com.kk.filehelper.service.GlobalService;
import com.umeng.commonsdk.UMConfigure;

public class AppInit {

    public static void initUmeng() {
        UMConfigure.preInit(ContextHolder.getContext(), "YOUR_UMENG_APP_KEY", RegionInfo.getProvince());
    }

    public static void startGlobalService() {
        GlobalService.start(ContextHolder.getContext(), new Intent());
        ReportHelper.reportKeyValue(EventNames.umInitSuccess, "1");
    }
}
