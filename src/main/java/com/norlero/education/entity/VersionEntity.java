package com.norlero.education.entity;

/**
 * The newest Android version (config/androidUpdateVer): its version code, download URL and
 * release notes. The share dialogs are handed one built from a placeholder text.
 */
public class VersionEntity {

    private int versionVersionAndroid;
    private String versionVersionAndroidUrl;
    private String versionVersionAndroidExplain;

    public VersionEntity() {
    }

    /**
     * @param versionVersionAndroidExplain the release-notes text
     */
    public VersionEntity(String versionVersionAndroidExplain) {
        this.versionVersionAndroidExplain = versionVersionAndroidExplain;
    }

    public int getVersionVersionAndroid() {
        return versionVersionAndroid;
    }

    public String getVersionVersionAndroidUrl() {
        return versionVersionAndroidUrl;
    }

    public String getVersionVersionAndroidExplain() {
        return versionVersionAndroidExplain;
    }
}
