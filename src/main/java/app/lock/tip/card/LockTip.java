package app.lock.tip.card;

import android.content.Intent;
import android.widget.FrameLayout;

/**
 * 锁屏卡片
 */
public interface LockTip {

    /**
     * 卡片展示方法，用于组合其他元素形成卡片
     *
     * @param parent 显示的parent view
     */
    void show(FrameLayout parent);

    /**
     * 卡片行为intent
     *
     * @return intent 卡片行为
     */
    Intent getIntent();

    /**
     * 卡片是否生效
     *
     * @return false：不生效
     */
    boolean enable();

    /**
     * 停止卡片动画
     */
    void reset();

    /**
     * Prefix for keys tied to this card. Each card returns its own, e.g. "lock_top_boost_".
     */
    String getKeyPrefix();
}
