package com.talrobex.clean.lite.work.recommend.model;

import app.recommend.model.RecommendModelBase;

/**
 * What the exit recommendation dialog shows for one feature; tip is the line under the text.
 */
public class ExitRecommendModel extends RecommendModelBase {
    /**
     * The providers pass 1 for a card and 2 for an exit model.
     */
    public final int modelType;
    public int iconRes;
    public String title;
    public String content;
    public String tip;
    public String buttonText;

    public ExitRecommendModel(int modelType) {
        this.modelType = modelType;
    }
}
