package com.talmelin.htd.htdv3f.dto;

import java.io.Serializable;

/**
 * One lesson of the list JSON: its name, its asset folder and its number of pages.
 */
public class Odb implements Serializable {
    public String name;
    public String folder;
    public int len;

    public Odb() {
    }

    public Odb(Odb o) {
        name = o.name;
        folder = o.folder;
        len = o.len;
    }
}
