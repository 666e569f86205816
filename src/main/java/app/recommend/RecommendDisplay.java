package app.recommend;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrobex.clean.lite.R;
import com.talrobex.clean.lite.ui.activity.MainActivity;
import com.talrobex.clean.lite.ui.activity.notification.cleaner.NotificationCleanerActivity;
import com.talrobex.clean.lite.ui.dialog.ExitRecommendDialog;
import com.talrobex.clean.lite.work.recommend.model.CardRecommendModel;
import com.talrobex.clean.lite.work.recommend.model.ExitRecommendModel;

import app.clean.presenter.PermanentNotificationPresenter;
import app.clean.scan.lock.AppLockLauncher;
import app.recommend.api.RecommendCallback;

/**
 * Shows the home screen's recommendations: the card in the main activity's stub and the exit
 * dialog. Either one's button opens the recommended feature.
 */
public class RecommendDisplay implements RecommendCallback {
    public ViewStub cardStub;
    public View cardView;
    public MainActivity activity;

    public RecommendDisplay(ViewStub cardStub, MainActivity activity) {
        this.cardStub = cardStub;
        this.activity = activity;
    }

    public boolean isCardShowing() {
        return cardView != null && cardView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean acceptCardModel(CardRecommendModel model) {
        if (activity.isFinishing()) {
            return false;
        }
        // The stub has no layout of its own; it is set before the one inflate a stub allows.
        if (cardView == null) {
            cardStub.setLayoutResource(R.layout.layout_main_recommend_card);
            cardView = cardStub.inflate();
        }
        ((ImageView) cardView.findViewById(R.id.recommend_card_icon)).setImageResource(model.iconRes);
        ((TextView) cardView.findViewById(R.id.recommend_card_title)).setText(model.title);
        ((TextView) cardView.findViewById(R.id.recommend_card_content)).setText(model.content);
        TextView button = cardView.findViewById(R.id.recommend_card_button);
        button.setText(model.buttonText);
        button.setOnClickListener(v -> {
            cardView.setVisibility(View.GONE);
            openFeature(model.recommendType);
        });
        cardView.findViewById(R.id.recommend_card_close).setOnClickListener(v -> cardView.setVisibility(View.GONE));
        cardView.setVisibility(View.VISIBLE);
        RecommendConfig.setLastRecommend(model.position);
        return true;
    }

    @Override
    public boolean acceptExitModel(ExitRecommendModel model) {
        if (activity.isFinishing()) {
            return false;
        }
        ExitRecommendDialog dialog = new ExitRecommendDialog(activity);
        dialog.setIcon(activity.getResources().getDrawable(model.iconRes, null));
        dialog.setTitle(model.title);
        dialog.setMessageText(model.content);
        dialog.setPositiveText(model.buttonText);
        dialog.setActionListener(new ExitRecommendDialog.ActionListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                openFeature(model.recommendType);
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                activity.executeExitApp();
            }
        });
        dialog.show();
        RecommendConfig.setLastRecommend(model.position);
        return true;
    }

    /**
     * Types as RecommendRegistry keys them: 1 app lock, 3 notification clean, 4 resident
     * notification.
     */
    public void openFeature(int recommendType) {
        if (recommendType == 1) {
            AppLockLauncher.launchAppLock(activity);
        } else if (recommendType == 3) {
            NotificationCleanerActivity.start(activity, "from_main");
        } else if (recommendType == 4) {
            new PermanentNotificationPresenter().setNotificationEnabled(true);
        }
    }
}
