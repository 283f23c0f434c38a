package com.PelteRa.GpsCar_Standard_NeiWeiGuan_New;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
