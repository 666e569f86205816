/*
 * Contract for home function items; BaseFunctionItem fills in enable, getId and refresh, and each
 * concrete class supplies the rest.
 */
package app.main.function;

import android.graphics.drawable.Drawable;

public interface FunctionItem {

    //是否可用
    boolean enable();

    //id
    long getId();

    //获取业务标识
    FunctionType getTag();

    //获取名字
    CharSequence getTitle();

    //icon
    Drawable getIcon();

    String getStatKey();

    void refresh();
}
