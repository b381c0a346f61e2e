/*
 * Plain holder whose five fields match the offers table column for column.
 * OfferDatabase.saveOffers writes them and InstalledAppStore.find reads them back, with
 * packageName stored as the appId key. Every field starts null, and any may be null, since nothing
 * here checks the values.
 */
package rewards.zamba.mobi.model;

/**
 * An offer whose store link was opened, kept until its package is installed.
 */
public class AppInstallInfo {
    private String packageName;
    private String url;
    private String appName;
    private String userDeviceId;
    private String deviceInfo;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getUserDeviceId() {
        return userDeviceId;
    }

    public void setUserDeviceId(String userDeviceId) {
        this.userDeviceId = userDeviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
