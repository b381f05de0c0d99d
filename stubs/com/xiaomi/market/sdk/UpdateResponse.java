// Stand-in for the Xiaomi market SDK's UpdateResponse: the new version's name and download path.
package com.xiaomi.market.sdk;

public class UpdateResponse {
    public String versionName;
    public String path;
}
