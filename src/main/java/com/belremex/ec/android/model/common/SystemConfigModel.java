/*
 * Serializable bag of app-wide settings: the app version, a polling interval, contact and
 * payment-notification values, start-screen data, a nested navigation menu, about, help and terms
 * links, an image resize rule, and logo and icon URLs. Every method is a plain getter or setter
 * with no checks. String and object fields stay null, and the interval stays zero, until they are
 * set.
 */
package com.belremex.ec.android.model.common;

import com.belremex.ec.android.model.account.MenuItemModel;

import java.io.Serializable;
import java.util.List;

public class SystemConfigModel implements Serializable {

    /**
     * Serialized instances deserialize only while this id stays unchanged.
     */
    private static final long serialVersionUID = 1L;

    private AppVersionModel appVersion;
    /**
     * Plain int with no range check. It is 0 until set, and negative values are accepted as given.
     */
    private int pollingIntervalMs;
    private String recipeSourceName;
    private String recipeSearchEngine;
    private String alipayNotifyUrl;
    private String customerServiceTel;

    private String remindOrderLink;
    private String startNavUrl;
    private String startImg;
    private String startName;

    // 导航列表菜单
    private List<List<MenuItemModel>> menuItemList;

    // 导航详情
    private String navAboutUrl;
    private String navHelpUrl;
    private String navTermsUrl;
    private String scanTip;

    /**
     * Kept as an unparsed string; nothing in this class reads or applies the rule.
     */
    private String resizeImgRule;
    private String logoUrl;
    private String iconUrl;


    public String getAlipayNotifyUrl() {
        return alipayNotifyUrl;
    }

    public AppVersionModel getAppVersion() {
        return appVersion;
    }

    public String getCustomerServiceTel() {
        return customerServiceTel;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Returns the stored nested list itself with no copy, so edits made by callers change this
     * model's menu data.
     */
    public List<List<MenuItemModel>> getMenuItemList() {
        return menuItemList;
    }

    public String getNavAboutUrl() {
        return navAboutUrl;
    }

    public String getNavHelpUrl() {
        return navHelpUrl;
    }

    public String getNavTermsUrl() {
        return navTermsUrl;
    }

    /**
     * Yields 0 when setPollingIntervalMs was never called.
     */
    public int getPollingIntervalMs() {
        return pollingIntervalMs;
    }

    public String getRecipeSearchEngine() {
        return recipeSearchEngine;
    }

    public String getRecipeSourceName() {
        return recipeSourceName;
    }

    public String getRemindOrderLink() {
        return remindOrderLink;
    }

    public String getResizeImgRule() {
        return resizeImgRule;
    }

    public String getScanTip() {
        return scanTip;
    }

    public String getStartImg() {
        return startImg;
    }

    public String getStartName() {
        return startName;
    }

    public String getStartNavUrl() {
        return startNavUrl;
    }

    public void setAlipayNotifyUrl(String alipayNotifyUrl) {
        this.alipayNotifyUrl = alipayNotifyUrl;
    }

    /**
     * Stores the reference as given, so a null AppVersionModel is kept as null.
     */
    public void setAppVersion(AppVersionModel appVersion) {
        this.appVersion = appVersion;
    }

    public void setCustomerServiceTel(String customerServiceTel) {
        this.customerServiceTel = customerServiceTel;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list or to its inner lists show
     * up here.
     */
    public void setMenuItemList(List<List<MenuItemModel>> menuItemList) {
        this.menuItemList = menuItemList;
    }

    public void setNavAboutUrl(String navAboutUrl) {
        this.navAboutUrl = navAboutUrl;
    }

    public void setNavHelpUrl(String navHelpUrl) {
        this.navHelpUrl = navHelpUrl;
    }

    public void setNavTermsUrl(String navTermsUrl) {
        this.navTermsUrl = navTermsUrl;
    }

    /**
     * Accepts any int, zero and negatives included, without adjusting it.
     */
    public void setPollingIntervalMs(int pollingIntervalMs) {
        this.pollingIntervalMs = pollingIntervalMs;
    }

    public void setRecipeSearchEngine(String recipeSearchEngine) {
        this.recipeSearchEngine = recipeSearchEngine;
    }

    public void setRecipeSourceName(String recipeSourceName) {
        this.recipeSourceName = recipeSourceName;
    }

    public void setRemindOrderLink(String remindOrderLink) {
        this.remindOrderLink = remindOrderLink;
    }

    /**
     * Stored verbatim; no format is checked on set.
     */
    public void setResizeImgRule(String resizeImgRule) {
        this.resizeImgRule = resizeImgRule;
    }

    public void setScanTip(String scanTip) {
        this.scanTip = scanTip;
    }

    public void setStartImg(String startImg) {
        this.startImg = startImg;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setStartNavUrl(String startNavUrl) {
        this.startNavUrl = startNavUrl;
    }
}
