package com.PelteRa.GpsCar_Standard_NeiWeiGuan_New;

/**
 * Wrapper class for the attribute of uses-permission
 */
public final class Manifest {
    /**
     * The permission string embeds the package name, so it must be changed together with the
     * package.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.PelteRa.GpsCar_Standard_NeiWeiGuan_New.permission.JPUSH_MESSAGE";
    }
}
