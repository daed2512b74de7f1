package com.alletra.kiinii.b.callback;

/**可交互组件基类*/
public interface ComponentListener {
}
