package com.alletra.kiinii.ad.apkupdate.apkinfo;

import com.alletra.kiinii.common.util.GsonUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 广告下载确认框的应用信息：广告给出的信息地址加上 resType=api 后返回 JSON，应用信息在 data 中
 */
public class ApkInfoApi {

    public static String getApiUrl(String infoUrl) {
        return infoUrl + "&resType=api";
    }

    public static ApkInfo parseApkInfo(String json) {
        return GsonUtils.fromJson(json, ApkInfoResponse.class).data;
    }

    private static class ApkInfoResponse {
        ApkInfo data;
    }

    public static class ApkInfo {
        @SerializedName("iconUrl")
        private String iconUrl;
        @SerializedName("appName")
        private String name;
        @SerializedName("versionName")
        private String version;
        @SerializedName("authorName")
        private String author;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public String getAuthor() {
            return author;
        }
    }
}
