/*
 * Serializable holder of four strings that SshDevice's constructor copies into its own public
 * fields. It has no logic: the second constructor stores its arguments and the setters overwrite
 * them one at a time.
 */
package com.tools.netgel.netx;

import java.io.Serializable;

/**
 * This phone's model, build, Android and SDK versions. The no-argument constructor leaves all null.
 */
public class SshCredentials implements Serializable {

    public SshCredentials(){}

    /**
     * All four parameters are Strings, so swapping two still compiles; keep the order model,
     * build, Android, SDK.
     */
    public SshCredentials(String model, String buildVersion, String androidVersion, String sdkVersion){

        this.model = model;
        this.buildVersion = buildVersion;
        this.androidVersion = androidVersion;
        this.sdkVersion = sdkVersion;

    }

    /**
     * Read only through the getters; SshDevice copies these values, so changing them later does
     * not reach a device already built.
     */
    private String model;
    private String buildVersion;
    private String androidVersion;
    private String sdkVersion;

    public String getModel() { return model; }

    public void setModel(String model) { this.model = model; }

    public String getBuildVersion() { return buildVersion; }

    public void setBuildVersion(String buildVersion) { this.buildVersion = buildVersion; }

    public String getAndroidVersion() { return androidVersion; }

    public void setAndroidVersion(String androidVersion) { this.androidVersion = androidVersion; }

    public String getSdkVersion() { return sdkVersion; }

    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }

}
