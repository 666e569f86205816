/*
 * Header row for a clean result that adds a title and total size; neither field is parcelled,
 * because only the base fields are written.
 */
package com.talrobex.clean.lite.model.result;

/**
 * 清理结果Header信息
 */
public class CleanResultHeaderItemModel extends BaseCleanResultItemModel {
    public String title;

    public long totalSize;

}
