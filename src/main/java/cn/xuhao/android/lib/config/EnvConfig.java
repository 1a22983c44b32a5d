package cn.xuhao.android.lib.config;

/**
 * Server environment the app talks to.
 */
public class EnvConfig {

    /** 0 and 1 development, 2 pre-release, 3 production (the default of a release build). */
    public static int sEnvironment = 3;
}
