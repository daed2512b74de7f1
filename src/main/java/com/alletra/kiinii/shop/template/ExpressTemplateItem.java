/*
 * A ParamMap tagged with a code through setCode at construction, which also holds a settable
 * ShopExpressTemplate.
 */
package com.alletra.kiinii.shop.template;

import com.alletra.kiinii.params.ParamMap;
import com.alletra.kiinii.common.model.ShopExpressTemplate;

public class ExpressTemplateItem extends ParamMap {

    private ShopExpressTemplate template;

    public ExpressTemplateItem(int code) {
        setCode(code);
    }

    public void setTemplate(ShopExpressTemplate template) {
        this.template = template;
    }
}
