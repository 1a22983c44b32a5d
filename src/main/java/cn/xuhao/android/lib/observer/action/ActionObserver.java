package cn.xuhao.android.lib.observer.action;

/**
 * An observer of a screen's user actions, added through addActionObserver and taken off through
 * removeActionObserver of the base dialog fragment. The sources call no member of it.
 */
public interface ActionObserver {
}
