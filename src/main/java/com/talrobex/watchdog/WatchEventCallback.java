package com.talrobex.watchdog;

/**
 * Host hooks of the watchdog, registered once through WatchDog.Builder.registerEventHandler.
 */
public interface WatchEventCallback {

    /**
     * Starts the host's own alive service. Returns true when a start was requested.
     */
    boolean startOwnAliveService();

    /**
     * Receives a watchdog event, e.g. "start_watch" or the name of a scheduled job.
     */
    void stat(String resUri, String info);

    /**
     * Called from startWatch on Android P and later, before any other work, so the host can open
     * hidden-API reflection if it needs it.
     */
    void makeSureReflectHideApiAfterP();

    /**
     * Wallpaper drawables for a wallpaper keep-alive; the builder offers no such feature, so the
     * watchdog never asks for them.
     */
    int wallPaperFrontRes();

    int wallPaperBackRes();
}
