/*
 * Global settings read by HttpView: the root that every request path is appended to, and the text
 * appended to the values before hashing.
 */
package com.altebex.shence.stat;

/**
 * Where the app's server is and the key its requests are signed with. The address points at the
 * stand-in server of stubs/server on this machine.
 */
public class StaticData {
    public static String apiRootAddress = "http://127.0.0.1:8731/";
    public static String dataSignatureKey = "c2hlbmNlLXNpZ24ta2V5";
}
