/*
 * Holds one row of the finished list: a file path, a display name and a selection flag that starts
 * false and is read and set through getchecked and setChecked.
 */
package com.evmevex.alldownloader2020.model;

/**
 * One entry of the finished list: a saved video, or the "ad" placeholder row.
 */
public class FinishItemList {
    public String path;
    public String name;
    public boolean isChecked;

    public FinishItemList(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean getchecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
