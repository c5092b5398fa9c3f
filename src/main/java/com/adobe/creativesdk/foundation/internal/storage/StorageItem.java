package com.adobe.creativesdk.foundation.internal.storage;

import java.util.Date;

/** One row of an asset grid: the asset and what its cell shows of it. */
public class StorageItem {
    public String guid;
    public String name;
    public Date modificationDate;
    public Date creationDate;
    public String contentType;
    public String md5Hash;
    public Object asset;
    public boolean showHidden;
    public long fileSize;
}
