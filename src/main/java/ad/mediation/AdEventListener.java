/*
 * AdMediator calls this on the main thread with the ID of an adapter that reported an event.
 */
package ad.mediation;

public interface AdEventListener {
    public void onAdEvent(String adId);
}
