// EasyFloat's side enum under the package the app imports it from: the screen edge a float window
// keeps to. Only the constant the app uses.
package base.floatwindow.core.enums;

public enum SidePosition {
    TOP
}
