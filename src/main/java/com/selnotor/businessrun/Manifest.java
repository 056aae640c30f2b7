/*
 * Holds the app's custom permission name for JPush messages.
 */
package com.selnotor.businessrun;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.selnotor.businessrun.permission.JPUSH_MESSAGE";
    }
}
