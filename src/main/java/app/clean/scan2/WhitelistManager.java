/*
 * Builds, once through a lazily created singleton, the cleaning SDK's whitelist and inserts this
 * app's own package under two whitelist types, 7 and then 2. Each type is passed to init before
 * its entry is inserted. notifyWhitelist returns at once and changes nothing.
 */
package app.clean.scan2;

import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.qihoo.cleandroid.sdk.i.whitelist.IWhitelist;
import com.qihoo.cleandroid.sdk.i.whitelist.WhitelistInfo;
import com.qihoo.cleandroid.sdk.utils.ClearSDKUtils;

public class WhitelistManager {

    public static volatile WhitelistManager instance;
    public IWhitelist whitelist;

    public WhitelistManager() {
        whitelist = ClearSDKUtils.getWhitelistImpl(CleanLiteApplication.context());
        whitelist.init(7);
        WhitelistInfo whitelistInfo = new WhitelistInfo();
        whitelistInfo.type = 7;
        whitelistInfo.value = "com.talrobex.clean.lite";
        whitelistInfo.packageName = "com.talrobex.clean.lite";
        whitelist.insert(whitelistInfo);
        WhitelistInfo secondWhitelistInfo = new WhitelistInfo();
        // The second type gets its own init call and a separate WhitelistInfo, with value and
        // packageName both set to this app's package as before.
        whitelist.init(2);
        secondWhitelistInfo.type = 2;
        secondWhitelistInfo.value = "com.talrobex.clean.lite";
        secondWhitelistInfo.packageName = "com.talrobex.clean.lite";
        whitelist.insert(secondWhitelistInfo);
    }

    public void notifyWhitelist(final String packageName){
        return;
    }

    public static WhitelistManager getInstance() {
        if (instance == null) {
            synchronized (WhitelistManager.class) {
                if (instance == null) {
                    instance = new WhitelistManager();
                }
            }
        }
        return instance;
    }

}
