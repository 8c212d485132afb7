/*
 * Holds one advertised app read from the ad config: its display name, package name, link, icon
 * address and the config id it came with. Getters expose every field except the config id.
 */
package com.obrilia.waterfallframes.Final;

public class AppInfo {

    String appName;
    String packageName;
    String url;
    String imageUrl;
    String  configId;

    public AppInfo(String appName, String packageName, String url, String imageUrl,String configId) {
        this.appName = appName;
        this.packageName = packageName;
        this.url = url;
        this.imageUrl = imageUrl;
        this.configId=configId;
    }

    public String getPackageName(){
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
