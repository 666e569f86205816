// EasyFloat's show-pattern enum under the package the app imports it from: when a float window is
// visible. Only the constant the app uses (shown at all times, also over other apps).
package base.floatwindow.core.enums;

public enum DisplayPattern {
    ALL_TIME
}
