/*
 * Defaults for function items: always enabled, id taken from the tag's number, and a refresh that
 * does nothing.
 */
package app.main.function;

public abstract class BaseFunctionItem implements FunctionItem {
    @Override
    public boolean enable() {
        return true;
    }

    @Override
    public long getId() {
        return getTag().getTagId();
    }

    @Override
    public void refresh() {

    }
}
