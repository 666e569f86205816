/*
 * Entry that suggests creating a home-screen shortcut for phone boost. It is withheld when
 * ShortcutHelper finds a shortcut with the boost label and a BoostActivity intent built with the
 * from_shortcut entrance. Otherwise it is withheld while less than lastCleanTime minutes have
 * passed since the stored last shortcut creation. It has no target intent to offer.
 */
package app.clean.result.item;

import android.content.Context;
import android.content.Intent;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.BoostActivity;

import app.util.AppContext;
import app.util.SettingsStore;
import app.util.ShortcutHelper;

import app.common.log.Logger;

import java.util.concurrent.TimeUnit;

/**
 * 手机加速-快捷方式
 */
public class PhoneBoostShortcutItem extends BaseResultItem {

    public PhoneBoostShortcutItem(int itemId) {
        super(itemId);
    }

    @Override
    public Intent getTargetIntent(Context context, String entrance) {
        // Always throws, so callers must handle this entry without asking it for an intent.
        throw new UnsupportedOperationException();
    }

    @Override
    public CharSequence getTitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_phone_boost_title);
    }

    @Override
    public CharSequence getSubtitle() {
        return AppContext.getContext().getString(R.string.result_and_promo_phone_boost_shortcut_subtitle);
    }

    @Override
    public CharSequence getDescription() {
        return AppContext.getContext().getString(R.string.result_and_promo_phone_boost_shortcut_description);
    }

    @Override
    public boolean enable() {
        // 首先判断是否已经存在快捷方式
        String shortcutName = AppContext.getContext().getString(R.string.function_boost_text);
        // The intent uses the fixed entrance from_shortcut. Together with the label, it is what
        // ShortcutHelper.hasShortcut is asked to look for.
        Intent shortcutIntent = BoostActivity.createIntent(AppContext.getContext(), "from_shortcut");
        // An existing shortcut disables the item before any time check. The interval decides only
        // when no shortcut is found.
        if (ShortcutHelper.hasShortcut(AppContext.getContext(), shortcutName, shortcutIntent)) {
            Logger.log("快捷方式已经存在，不推荐");
            return false;
        }

        long lastCreateShortcutTime = SettingsStore.getLastCreateBoostShortcutTime();

        // With an interval of 60 and a shortcut created 30 minutes ago, 1,800,000 ms is below
        // 3,600,000 ms, so the item is not recommended.
        if (System.currentTimeMillis() - lastCreateShortcutTime < TimeUnit.MINUTES.toMillis(lastCleanTime)) {
            Logger.log("在间隔时间内，不推荐");
            return false;
        }
        return true;
    }

    @Override
    public String getKey() {
        return "phone_boost_shortcut";
    }

    @Override
    public int getIconRes() {
        return R.drawable.result_ic_promo_boost;
    }
}
