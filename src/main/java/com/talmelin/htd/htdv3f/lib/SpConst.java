/*
 * Groups fixed string constants; as interface fields they are implicitly public, static and final,
 * shared by any referencing code.
 */
package com.talmelin.htd.htdv3f.lib;

public interface SpConst {
    String SP_PRIVATE = "Htd private";
    String SP_APP_KEY = "App key";
    String SP_AD_KEY = "adm app key";
    String SP_AD_BANNER = "adm banner";
    String SP_AD_FULL = "adm full";
    String SP_LIST = "App list";
    String SP_APP_NAME = "App name";
    String EX_OBJ = "Ex obj";
}
