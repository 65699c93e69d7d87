package com.tools.netgel.netx;

import java.io.Serializable;

/**
 * Plain holder for SSH login data. The no-argument constructor leaves all four fields null.
 */
public class SshCredentials implements Serializable {

    public SshCredentials(){}

    /**
     * Values are stored exactly as given. Nothing is checked, so any of them may be null or empty.
     */
    public SshCredentials(String host, String username, String password, String keyPath){

        this.host = host;
        this.username = username;
        this.password = password;
        this.keyPath = keyPath;

    }

    private String host;
    private String username;
    private String password;
    private String keyPath;

    public String getHost() { return host; }

    public void setHost(String host) { this.host = host; }

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getKeyPath() { return keyPath; }

    public void setKeyPath(String keyPath) { this.keyPath = keyPath; }

}
