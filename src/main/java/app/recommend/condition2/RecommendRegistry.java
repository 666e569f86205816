/*
 * Static lookup from a recommend type number to its provider, filled once when the class loads
 * with types 3, 4 and 1. Callers pass a type and get back the provider or a newly built model.
 * When nothing is registered under that type, they get null.
 */
package app.recommend.condition2;

import android.util.SparseArray;

import com.talrobex.clean.lite.work.recommend.model.CardRecommendModel;
import com.talrobex.clean.lite.work.recommend.model.ExitRecommendModel;

import app.recommend.api.RecommendCondition;
import app.recommend.api.RecommendProvider;

public class RecommendRegistry {
    public static final SparseArray<RecommendProvider> providersByType = new SparseArray<>();

    static {
        providersByType.put(3, new NotificationCleanRecommendCondition());
        providersByType.put(4, new ResidentNotificationRecommendCondition());
        providersByType.put(1, new AppLockRecommendCondition());
    }

    public static RecommendCondition getProvider(int recommendType) {
        // Returns null for an unregistered type, such as 2.
        return providersByType.get(recommendType);
    }

    public static boolean isRegisteredType(String typeStr) {
        try {
            // A null or non-numeric string makes parseInt throw, so the method returns false; "4"
            // returns true.
            int type = Integer.parseInt(typeStr);
            return providersByType.get(type) != null;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static CardRecommendModel buildCardModel(int index, int recommendType) {
        RecommendProvider provider = providersByType.get(recommendType);
        if (provider == null) return null;
        return provider.createCardModel(index);
    }

    public static ExitRecommendModel buildExitModel(int index, int recommendType) {
        RecommendProvider provider = providersByType.get(recommendType);
        if (provider == null) return null;
        return provider.createExitModel(index);
    }
}
