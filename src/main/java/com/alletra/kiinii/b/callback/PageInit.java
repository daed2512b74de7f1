package com.alletra.kiinii.b.callback;

import android.content.Intent;
import android.os.Bundle;

/**页面初始化接口
 */
public interface PageInit {

    /**初始化数据*/
    void initData(Intent intent);

    /**初始化组件*/
    void initComp(Bundle savedInstanceState);

    /**初始化布局*/
    int initLayout(Bundle savedInstanceState);

}
