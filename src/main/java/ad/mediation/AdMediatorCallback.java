package ad.mediation;

/**
 * Adapters call this with their own id once their SDK finishes initializing.
 */
public interface AdMediatorCallback {

    /**
     * 成功
     *
     * @param adId    广告所属广告平台
     */
    public void onAdEvent(String adId);
}
