package com.lanbevia.common.util;

import android.os.Environment;

public class SdUtil {
    /**
     * True only for a read-write mount. Read-only and every other state give false.
     */
    public static boolean isSdVisible() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            return false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            return false;
        }
    }
}
