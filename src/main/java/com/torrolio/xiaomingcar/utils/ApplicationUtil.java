/*
 * Finds the name of the process running this code by matching its pid against the system's list of
 * running app processes; it returns null when the list is missing or holds no match.
 */
package com.torrolio.xiaomingcar.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ApplicationUtil {

    /**
     * 当前进程的名字；找不到时返回null
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // The first entry with this pid wins.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
