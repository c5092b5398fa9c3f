/*
 * Pairs an AssetViewCell with a boolean flag. Both are fixed at construction and read back only
 * through the getters.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.utils;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AssetViewCell;

public class ControllerHolder {

    private AssetViewCell controller;
    /**
     * Whether the cell was flagged when this holder was created.
     */
    private boolean flagged;

    public ControllerHolder(AssetViewCell controller, boolean flagged){
        this.controller = controller;
        this.flagged = flagged;
    }

    public AssetViewCell getController(){
        return this.controller;
    }


    public boolean isFlagged(){
        return flagged;
    }

}
