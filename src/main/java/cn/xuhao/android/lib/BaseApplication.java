package cn.xuhao.android.lib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Application base that tells the main process from the others (push, remote services):
 * initAlways runs in every process, then initOnMainProcess in the process named after the
 * package, or initOnOtherProcess with that process's name and pid.
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initAlways();
        int pid = Process.myPid();
        String processName = getProcessName(this, pid);
        // A null name, when the process is not found, counts as the main process, so main-process
        // setup still runs.
        if (processName == null || processName.equals(getPackageName())) {
            initOnMainProcess();
        } else {
            initOnOtherProcess(processName, pid);
        }
    }

    /**
     * The name of the running process with the pid, or null when it is not listed.
     */
    private static String getProcessName(Context context, int pid) {
        // Every failure below returns null, which onCreate treats as the main process.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        // The first entry with a matching pid wins.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    protected abstract void initAlways();

    protected abstract void initOnMainProcess();

    protected abstract void initOnOtherProcess(String processName, int pid);
}
