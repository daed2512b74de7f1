package com.alletra.kiinii.discovery.callback;

import com.alletra.kiinii.common.callback.ItemHolder;

/**
 * 发现页面通用的项目视图
 */
public interface DiscoveryItemView extends ItemHolder {
}
