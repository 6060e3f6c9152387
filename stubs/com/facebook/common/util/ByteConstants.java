// Stand-in for Fresco's ByteConstants (com.facebook.common.util): byte sizes.
package com.facebook.common.util;

public class ByteConstants {

    public static final int MB = 1024 * 1024;
}
