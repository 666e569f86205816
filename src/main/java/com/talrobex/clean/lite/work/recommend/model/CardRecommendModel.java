package com.talrobex.clean.lite.work.recommend.model;

import app.recommend.model.RecommendModelBase;

/**
 * What the home screen's recommendation card shows for one feature: icon, title, text and the
 * button label.
 */
public class CardRecommendModel extends RecommendModelBase {
    /**
     * The providers pass 1 for a card and 2 for an exit model.
     */
    public final int modelType;
    public int iconRes;
    public String title;
    public String content;
    public String buttonText;

    public CardRecommendModel(int modelType) {
        this.modelType = modelType;
    }
}
