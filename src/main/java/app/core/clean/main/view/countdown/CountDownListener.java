package app.core.clean.main.view.countdown;

/**
 * Receives the ticks and the end of a result-page countdown.
 */
public interface CountDownListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
