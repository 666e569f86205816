/*
 * Callbacks a renderer invokes as its animation starts, advances and stops.
 */
package cleaner.anim.gl;

public interface AnimListener {
    void onCleared();

    void onProgress(long elapsed, long duration);

    void onStarted();

    void onStopped();

    void onStopping();
}
