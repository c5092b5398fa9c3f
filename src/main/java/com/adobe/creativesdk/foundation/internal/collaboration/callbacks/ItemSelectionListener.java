package com.adobe.creativesdk.foundation.internal.collaboration.callbacks;

/**
 * Interface for listening to selections by key or index.
 */
public interface ItemSelectionListener {

    public void selectKey(String tabKey);

    public void selectIndex(int index);
}
