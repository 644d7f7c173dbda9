/*
 * Holds a file's name, size and path, all as strings, so size has no numeric type or unit here;
 * the class has no other logic.
 */
package com.calvilio.service.bean;

import java.io.Serializable;

public class FileBean implements Serializable{
    private String name;
    private String size;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
