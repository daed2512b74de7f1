package com.alletra.kiinii.common.callback;

/**
 * @文件 ObjectListener
 * @描述 数据
 */
public interface ObjectListener extends DataListener {
    /**
     * Adds onEvent beside the inherited onResult; both take an int id and an Object.
     */
    void onEvent(int eventId, Object object);
}
