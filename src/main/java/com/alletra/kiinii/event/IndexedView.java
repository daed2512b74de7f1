/*
 * A ParamMap that can take a code at construction through setCode.
 */
package com.alletra.kiinii.event;

import com.alletra.kiinii.params.ParamMap;

public class IndexedView extends ParamMap {


    public IndexedView() {
    }

    public IndexedView(int _code) {
        setCode(_code);
    }
}
