/*
 * Update check answer: data holds the latest version's code, name, description and download URL,
 * and data stays null when the answer carries none.
 */
package com.telmerex.locker.api.dtd;

/** Answer of client/update: the newest version of the app, if the server knows one. */
public class ClientUpdateResult extends BaseResult {
    private ClientUpdateData data;

    public ClientUpdateData getData() {
        return data;
    }

    /**
     * Fields are only read through getters; nothing here compares the version with the installed
     * app.
     */
    public static class ClientUpdateData {
        private int versionCode;
        private String versionName;
        private String description;
        private String downloadUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
