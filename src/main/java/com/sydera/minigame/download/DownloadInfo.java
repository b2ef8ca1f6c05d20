/*
 * Describes one downloaded game as a row of the "download" table, with identity fields, file
 * location, state and percent progress. xUtils reads and writes it through the annotated columns,
 * and DownloadManager through the accessors. Records equal each other by database id, while
 * DownloadManager separately finds the same game by label and package name.
 */
package com.sydera.minigame.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载信息,存于下载库和加速库
 */
@Table(name = "download")
public class DownloadInfo {

    /**
     * Database key, 0 until a value is assigned; equals treats 0 as having no identity, and
     * hashCode is derived from it.
     */
    @Column(name = "id", isId = true)
    private long id;
    /**
     * Used with packagename to find an existing record, and as the file name of the download.
     */
    @Column(name = "label")
    private String label;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "packagename")
    private String packagename;
    /**
     * Starts at INIT and is stored through the DownloadStateConverter registered in
     * AngApplication.
     */
    @Column(name = "state")
    private DownloadState state = DownloadState.INIT;
    @Column(name = "url")
    private String url;
    @Column(name = "icon")
    private String icon;
    @Column(name = "title")
    private String title;
    @Column(name = "version")
    private String version;
    @Column(name = "versionCode")
    private String versionCode;
    @Column(name = "package_size")
    private String package_size;
    /**
     * Percent from 0 to 100, as computed in DownloadManager's onLoading callback.
     */
    @Column(name = "progress")
    private int progress;
    @Column(name = "autoRename")
    private boolean autoRename;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "accelerate_state_value")
    private String accelerate_state_value;
    @Column(name = "down_state_value")
    private int down_state_value;

    /**
     * Lets DownloadManager create an empty record and fill it through setters.
     */
    public DownloadInfo() {
    }

    /**
     * 已存库的记录按id相等,AccelerateManager查出的记录可与列表中的同一条相比
     */
    @Override
    public boolean equals(Object o) {
        // A record whose id is 0 equals only itself, so two fresh, unsaved records never match
        // each other in the holder and task maps.
        return this == o || o instanceof DownloadInfo && id != 0 && id == ((DownloadInfo) o).id;
    }

    @Override
    public int hashCode() {
        // Matches equals, since equal ids give equal hashes; ids beyond the int range are
        // truncated, which only adds collisions.
        return (int) id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getPackage_size() {
        return package_size;
    }

    public void setPackage_size(String package_size) {
        this.package_size = package_size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public String getAccelerate_state_value() {
        return accelerate_state_value;
    }

    public void setAccelerate_state_value(String accelerate_state_value) {
        this.accelerate_state_value = accelerate_state_value;
    }

    public int getDown_state_value() {
        return down_state_value;
    }

    public void setDown_state_value(int down_state_value) {
        this.down_state_value = down_state_value;
    }
}
