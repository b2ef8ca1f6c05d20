/*
 * Turns one JSON game record into a download entry. set reads every field and then copies the ones
 * the download layer uses into the inherited DownloadInfo setters. The raw size string is turned
 * into a short size label on the way. Missing keys come through as 0 or an empty string, because
 * set uses the opt getters.
 */
package com.sydera.minigame.entity;

import org.json.JSONObject;

public class GameInfo extends BaseDownItemInfo {
    private int id;
    private String name;
    private String packages;
    private String logo;
    private int version_code;
    private String version_name;
    private String size;
    private String downurl;
    private String depend_apps;
    private String rule_url;
    private String category;
    private String tag;
    private String os;
    private int sequence;
    private int hot;
    private String ruanjianzhuangtai;

    @Override
    public void set(JSONObject json) throws Exception {
        // optInt and optString never throw on a missing key, so an incomplete record still loads
        // and the fields fall back to 0 or an empty string.
        id = json.optInt("id");
        name = json.optString("name");
        packages = json.optString("package");
        logo = json.optString("logo");
        version_code = json.optInt("version_code");
        version_name = json.optString("version_name");
        size = json.optString("size");
        downurl = json.optString("downurl");
        depend_apps = json.optString("depend_apps");
        rule_url = json.optString("rule_url");
        category = json.optString("category");
        tag = json.optString("tag");
        os = json.optString("os");
        sequence = json.optInt("sequence");
        hot = json.optInt("hot");

        // These setters fill the inherited DownloadInfo fields. AccelerateManager later matches
        // entries by label and package name, so label carries the id as text, for example 42
        // becomes "42".
        setUrl(downurl);
        setPackages(packages);
        setVersionCode(version_code + "");
        setVersion(version_name);
        setPackagename(packages);
        setLabel(id + "");

        setIcon(logo);
        setTitle(name);
        // The raw size is stored unchanged in size. Only the inherited package size gets the
        // readable form.
        setPackage_size(getFileSize(size));
        setRuanjianzhuangtai("5");
    }

    /**
     * An empty or non-numeric size makes Long.valueOf throw, and so does the empty string that
     * optString returns for a missing key. That case and a "0.0B" result both give the fixed
     * fallback "95M".
     */
    private String getFileSize(String size){
        String file_size = null;
        try{
            file_size = ByteToBig(Long.valueOf(size));

        }catch (Exception e){
            e.printStackTrace();
            file_size = "95M";
        }
        if ("0.0B".equals(file_size)){
            file_size = "95M";
        }
        return file_size;
    }

    /**
     * Divides by 1024 once per unit step while the value stays above 1024, then rounds to one
     * decimal. Example: 1572864 bytes becomes 1536.0 KB, which is above 1024, so it becomes 1.5
     * and returns "1.5M". Any k of 1024 or less leaves resultF at 0 and returns "0.0B".
     */
    public String ByteToBig(long k) {
        double resultF = 0;
        String resultstr = "B";
        if (k > 1024) {
            resultF = (double)k / 1024.0D;
            resultstr = "KB";
            if (resultF > 1024.0D) {
                resultF /= 1024.0D;
                resultstr = "M";
            }

            // This test runs on the already divided megabyte value, so only sizes above 1024 M
            // reach the G unit.
            if (resultF > 1024.0D) {
                resultF /= 1024.0D;
                resultstr = "G";
            }
        }

        // Multiplying by 10, rounding and dividing by 10 keeps one decimal place. For example,
        // 2.46 becomes 25 and then 2.5.
        double rounded = (double) Math.round(resultF * 10.0D) / 10.0D;
        return rounded + resultstr;
    }
    public String getRuanjianzhuangtai() {
        return ruanjianzhuangtai;
    }

    public void setRuanjianzhuangtai(String ruanjianzhuangtai) {
        this.ruanjianzhuangtai = ruanjianzhuangtai;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public String getDepend_apps() {
        return depend_apps;
    }

    public void setDepend_apps(String depend_apps) {
        this.depend_apps = depend_apps;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

}
