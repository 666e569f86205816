/*
 * View that receives storage and memory figures as ready-made total and free strings, plus a
 * non-null list of function items.
 */
package app.clean.view;

import androidx.annotation.NonNull;

import app.ui.mvp.PresenterView;
import app.main.function.FunctionItem;

import java.util.List;

public interface MemoryResultView extends PresenterView {
    void onMobileSpaceResult(String totalSpace, String freeSpace);
    void onMobileMemoryResult(String totalMemory, String freeMemory);
    void onFunctionModelResult(@NonNull List<FunctionItem> functionItems);
}
