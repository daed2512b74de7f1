/*
 * Message whose integer code can be given at construction and is stored through the inherited
 * setCode.
 */
package com.alletra.kiinii.common.event;

import com.alletra.kiinii.base.store.ParamStore;

public class TypedMessage extends ParamStore {

    public TypedMessage(int task) {
        setCode(task);
    }

    public TypedMessage() {
        super();
    }
}
