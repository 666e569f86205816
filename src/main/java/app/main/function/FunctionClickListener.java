/*
 * Single-method callback that is handed the FunctionItem concerned.
 */
package app.main.function;

public interface FunctionClickListener {
    void onFunctionClickListener(FunctionItem model);
}
