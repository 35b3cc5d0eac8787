/*
 * Holds the external storage root's absolute path as a shared constant.
 */
package com.solvano.subwayinfo;

import android.os.Environment;

public interface StoragePaths {

    public static final String externalStorageDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

}
