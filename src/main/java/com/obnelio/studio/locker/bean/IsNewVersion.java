package com.obnelio.studio.locker.bean;

/**
 * The lock server's answer to the version check.
 */
public class IsNewVersion {
    public int isHaveNewVersion;
    public String downLoadUrl;
}
