/*
 * Abstract base for result-page entries. It adds display text, an icon resource and a target
 * intent to the id, key, interval and enable check that BaseCleanItem supplies.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;

import app.clean.result.model.BaseCleanItem;

public abstract class BaseResultItem extends BaseCleanItem {

    /**
     * Builds the intent to open for this entry; entrance is an origin label from the caller that
     * subclasses may pass on or ignore.
     */
    public abstract Intent getTargetIntent(Context context, String entrance);

    public BaseResultItem(int itemId) {
        super(itemId);
    }

    /**
     * 获取标题
     */
    public abstract CharSequence getTitle();

    /**
     * 获取摘要
     */
    public abstract CharSequence getSubtitle();

    /**
     * 获取详细描述
     */
    public abstract CharSequence getDescription();

    /**
     * 获取图标
     */
    @DrawableRes
    public abstract int getIconRes();
}
