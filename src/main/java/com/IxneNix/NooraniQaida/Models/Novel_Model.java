package com.IxneNix.NooraniQaida.Models;

/**
 * One other app shown by NovelAdapter: its title, icon URL and package name.
 */
public class Novel_Model {

    private String title;
    private String icon;
    private String pkg;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPkgName() {
        return pkg;
    }
}
