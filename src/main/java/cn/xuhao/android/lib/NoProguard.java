package cn.xuhao.android.lib;

/**
 * Marker for classes whose names and members must survive obfuscation (beans parsed by Gson,
 * classes reached by reflection).
 */
public interface NoProguard {
}
