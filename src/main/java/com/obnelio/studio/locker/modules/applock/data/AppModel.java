/*
 * Mutable data holder for one app entry: a package name, two text names, a sort string, an icon id
 * and a selection flag, each read and written through plain getters and setters with no checks.
 */
package com.obnelio.studio.locker.modules.applock.data;

public class AppModel {
    private String packageName;
    private String label;
    private String sort;
    /**
     * Starts false and stays false until setSelected is called.
     */
    private boolean isSelected;
    /**
     * Defaults to 0 when never set.
     */
    private int iconId;
    private String appName;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String toString() {
        // Wraps each string field in single quotes; an unset one prints as 'null' inside them,
        // e.g. label='null'.
        return "AppModel{" +
                "packageName='" + packageName + '\'' +
                ", label='" + label + '\'' +
                ", sort='" + sort + '\'' +
                ", isSelected=" + isSelected +
                ", iconId=" + iconId +
                ", appName='" + appName + '\'' +
                '}';
    }
}
