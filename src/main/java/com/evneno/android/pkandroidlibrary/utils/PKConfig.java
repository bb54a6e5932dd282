/*
 * Shared constants: a default charset name and the buffer size for stream copy loops.
 */
package com.evneno.android.pkandroidlibrary.utils;

public class PKConfig {


    public static final String CHARSET_DEFAULT = "utf-8";
    public static final int ARRAY_SIZE_BUF = 512;

}
