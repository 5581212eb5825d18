package com.talmelin.htd.htdv3f.dto;

import android.graphics.Bitmap;

/**
 * One tile of the home grid: a lesson with its rendered thumbnail.
 */
public class LessObj {
    public int id;
    public String folder;
    public int len;
    public String title;
    public boolean lock;
    public Bitmap bitmap;
    public boolean isMenu;

    public Odb getOdb() {
        Odb o = new Odb();
        o.name = title;
        o.folder = folder;
        o.len = len;
        return o;
    }
}
