package com.alletra.kiinii.discovery.callback;

import com.alletra.kiinii.common.callback.DataListener;

/**
 * 发现页面通用列表视图
 */
public interface DiscoveryListView extends DataListener {
}
