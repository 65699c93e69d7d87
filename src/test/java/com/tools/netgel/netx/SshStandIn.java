package com.tools.netgel.netx;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Stand-in for a remote computer (test code, not part of the app): an SSH server on loopback with
 * the user and password a test sets. It records every command it receives and runs it in a real
 * shell of this machine, except a command that would sleep, shut down or restart the machine,
 * which it only records and answers with nothing, and a command that a test maps in replies to
 * another, which it runs instead.
 */
class SshStandIn implements AutoCloseable {
    private static final Pattern POWER = Pattern.compile(
            "shutdown|reboot|restart|poweroff|halt|suspend|hibernate|pmset|rundll32");

    final List<String> commands = new CopyOnWriteArrayList<>();
    final Map<String, String> replies = new ConcurrentHashMap<>();
    private final SshServer server = SshServer.setUpDefaultServer();

    SshStandIn(String user, String password) throws Exception {
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        server.setCommandFactory((channel, command) -> {
            commands.add(command);
            String run = POWER.matcher(command).find() ? "true" : replies.getOrDefault(command, command);
            return new ProcessShellFactory(run, "/bin/sh", "-c", run).createShell(channel);
        });
        server.start();
    }

    int port() {
        return server.getPort();
    }

    @Override
    public void close() throws Exception {
        server.stop(true);
    }
}
