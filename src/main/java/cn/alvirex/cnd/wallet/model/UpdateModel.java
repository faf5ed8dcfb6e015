/*
 * Plain holder for five values: a newer flag, a download URL string, an int newest version, a
 * force-update flag and a summary string.
 */
package cn.alvirex.cnd.wallet.model;

public class UpdateModel {

    /**
     * Setters store values as given with no cross-check, so newer need not agree with
     * newest_version, and the strings stay null until set.
     */
    private boolean newer;
    private String download_url;
    private int newest_version;
    private boolean force_update;
    private String summary;

    public boolean isNewer() {
        return newer;
    }

    public void setNewer(boolean newer) {
        this.newer = newer;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getNewest_version() {
        return newest_version;
    }

    public void setNewest_version(int newest_version) {
        this.newest_version = newest_version;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
