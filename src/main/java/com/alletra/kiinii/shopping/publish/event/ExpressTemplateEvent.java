/*
 * Pairs a numeric code, stored through the inherited ParamStore at construction, with a shop
 * express template that stays null until setTemplate assigns it.
 */
package com.alletra.kiinii.shopping.publish.event;

import com.alletra.kiinii.base.store.ParamStore;
import com.alletra.kiinii.common.model.ShopExpressTemplate;

public class ExpressTemplateEvent extends ParamStore {

	private ShopExpressTemplate template;

	public ExpressTemplateEvent(int code) {
		super.setCode(code);
	}

	public void setTemplate(ShopExpressTemplate template) {
		this.template = template;
	}

	public ShopExpressTemplate getTemplate() {
		return template;
	}
}
