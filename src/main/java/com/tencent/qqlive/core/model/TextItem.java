/*
 * Text item with type 3 whose title comes from subtitle, not title.
 */
package com.tencent.qqlive.core.model;

public class TextItem extends BaseItem {

    public String subtitle;

    public TextItem() {
        type = 3;
    }

	@Override
	public String getTitle() {
		return this.subtitle;
	}


}
