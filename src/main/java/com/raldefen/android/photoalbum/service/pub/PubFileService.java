package com.raldefen.android.photoalbum.service.pub;

import com.raldefen.android.common.support.FileSupport;

/**
 * The album's file helpers (isItemExisted, copyFileToPath), as in FileSupport.
 */
public class PubFileService extends FileSupport {
}
