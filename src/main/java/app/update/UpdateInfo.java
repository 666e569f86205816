/*
 * A mutable holder for one self-update config, copied field by field so that UpdateHelper can hand
 * out independent copies.
 */
package app.update;

public class UpdateInfo {
    
    public int appVersion;
    
    public boolean enable;
    public boolean forceUpdate;
    public String jumpUrl;
    public String packageName;
    public int type;
    public String updateInfo;
    public int intervalTime;

    /**
     * Copies all eight fields; the strings are shared as references.
     */
    public final void copyFrom(UpdateInfo updateInfo) {
        enable = updateInfo.enable;
        forceUpdate = updateInfo.forceUpdate;
        intervalTime = updateInfo.intervalTime;
        appVersion = updateInfo.appVersion;
        type = updateInfo.type;
        packageName = updateInfo.packageName;
        jumpUrl = updateInfo.jumpUrl;
        this.updateInfo = updateInfo.updateInfo;
    }

    @Override
    public UpdateInfo clone(){
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.copyFrom(this);
        return updateInfo;
    }

}
