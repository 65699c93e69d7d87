/*
 * Runs off the UI thread: doInBackground picks one shell command from the fragment's scanner value
 * and the action string, then hands it with the stored credentials to
 * NetworkDeviceFragment.runSshCommand. No result goes back to the UI.
 */
package com.tools.netgel.netx;

import android.os.AsyncTask;

/**
 * Sends "sleep", "shutdown" or "restart" to a remote host over SSH, as the command of the system
 * that the status check found (the fragment's scanner). Nothing is sent while that is unknown.
 */
class HostPingTask extends AsyncTask<Void, Void, Void> {
    final NetworkDeviceFragment owner;
    private String user;
    private String password;
    private String host;
    private int port;
    private String action;

    HostPingTask(NetworkDeviceFragment owner, String user, String password, String host, int port,
                 String action) {
        this.owner = owner;
        this.user = user;
        this.password = password;
        this.host = host;
        this.port = port;
        this.action = action;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Stays null for any action other than the three names, or for a scanner that matches none
        // of the three systems, so the final check sends nothing.
        String command = null;

        // scanner is read when the task runs, not when it was built.
        if (owner.scanner == OperatingSystem.Linux) {
            if (action.equals("sleep")) {
                command = "systemctl suspend";
            } else if (action.equals("shutdown")) {
                command = "shutdown -h now";
            } else if (action.equals("restart")) {
                command = "shutdown -r now";
            }
        }

        if (owner.scanner == OperatingSystem.Mac) {
            if (action.equals("sleep")) {
                command = "pmset sleepnow";
            } else if (action.equals("shutdown")) {
                command = "shutdown -h now";
            } else if (action.equals("restart")) {
                command = "shutdown -r now";
            }
        }

        if (owner.scanner == OperatingSystem.Windows) {
            if (action.equals("sleep")) {
                // The shutdown and restart forms below use a zero-second delay, so the host acts
                // at once.
                command = "rundll32.exe powrprof.dll,SetSuspendState 0,1,0";
            } else if (action.equals("shutdown")) {
                command = "shutdown /s /t 0";
            } else if (action.equals("restart")) {
                command = "shutdown /r /t 0";
            }
        }

        if (command != null) {
            NetworkDeviceFragment.runSshCommand(user, password, host, port, command);
        }

        return null;
    }
}
