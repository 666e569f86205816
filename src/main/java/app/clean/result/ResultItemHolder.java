/*
 * Generic holder that carries one result item model, of a BaseCleanResultItemModel subtype, in its
 * public item field.
 */
package app.clean.result;

import com.talrobex.clean.lite.model.result.BaseCleanResultItemModel;

public class ResultItemHolder<T extends BaseCleanResultItemModel> {

    public T item;

}
