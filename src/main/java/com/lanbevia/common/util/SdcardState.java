package com.lanbevia.common.util;

import android.os.Environment;

public class SdcardState {

    public SdcardState() {
    }

    /**
     * Same rule as canWrite: true only when external storage is mounted read-write.
     */
    public static boolean isVisible() {
        String sdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            // We can read and write the media
            return true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdcardState)) {
            // We can only read the media
            return false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            return false;
        }
    }

    /**
     * True for both read-write and read-only mounts.
     */
    public static boolean canRead() {
        String sdcardState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(sdcardState) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdcardState);
    }

    public static boolean canWrite() {
        String sdcardState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(sdcardState);
    }

}
