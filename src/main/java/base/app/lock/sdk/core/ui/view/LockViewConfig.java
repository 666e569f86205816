package base.app.lock.sdk.core.ui.view;

import com.talrobex.superlock.lib.core.ui.activity.BaseLockCreateActivity;
import com.talrobex.superlock.lib.core.ui.activity.BaseLockVerifyActivity;
import com.talrobex.superlock.lib.core.ui.view.floating.BaseLockVerifyFloatingView;

/**
 * The host app's lock pages: BaseLockVerifyActivity.lock and BaseLockCreateActivity.start open
 * these classes, and BaseLockVerifyFloatingView.create builds floatingViewClass.
 */
public class LockViewConfig {

    public final Class<? extends BaseLockVerifyActivity> verifyActivity;

    public final Class<? extends BaseLockCreateActivity> createActivity;

    public final Class<? extends BaseLockVerifyFloatingView> floatingViewClass;

    public LockViewConfig(Class<? extends BaseLockVerifyActivity> verifyActivity,
                          Class<? extends BaseLockCreateActivity> createActivity,
                          Class<? extends BaseLockVerifyFloatingView> floatingViewClass) {
        this.verifyActivity = verifyActivity;
        this.createActivity = createActivity;
        this.floatingViewClass = floatingViewClass;
    }
}
