/*
 * Holds GAM ad unit path strings, one per field, with each path ending in the same code as its
 * field name. The fields are public static and not final, so they can be reassigned at runtime.
 */
package app.ads.manager;

/**
 * AdUnitPaths - GAM 广告单元路径
 */
public class AdUnitPaths {
    public static String cp05Unit = "/00000000000/ad-unit-placeholder/cp05";
    public static String cp06Unit = "/00000000000/ad-unit-placeholder/cp06";
    public static String cp08Unit = "/00000000000/ad-unit-placeholder/cp08";
    public static String cp10Unit = "/00000000000/ad-unit-placeholder/cp10";
    public static String cp11Unit = "/00000000000/ad-unit-placeholder/cp11";
    public static String cp01Unit = "/00000000000/ad-unit-placeholder/cp01";

    /**
     * The ys paths are grouped apart from the cp paths and are not in numeric order.
     */
    public static String ys02Unit = "/00000000000/ad-unit-placeholder/ys02";
    public static String ys04Unit = "/00000000000/ad-unit-placeholder/ys04";
    public static String ys05Unit = "/00000000000/ad-unit-placeholder/ys05";
    public static String ys07Unit = "/00000000000/ad-unit-placeholder/ys07";
    public static String ys09Unit = "/00000000000/ad-unit-placeholder/ys09";
    public static String ys10Unit = "/00000000000/ad-unit-placeholder/ys10";
    public static String ys01Unit = "/00000000000/ad-unit-placeholder/ys01";
    public static String ys03Unit = "/00000000000/ad-unit-placeholder/ys03";
    public static String ys08Unit = "/00000000000/ad-unit-placeholder/ys08";
    public static String ys06Unit = "/00000000000/ad-unit-placeholder/ys06";

    /**
     * These cp paths sit apart from the first cp group, so anything covering all cp units must
     * take both groups.
     */
    public static String cp04Unit = "/00000000000/ad-unit-placeholder/cp04";
    public static String cp03Unit = "/00000000000/ad-unit-placeholder/cp03";
    public static String cp02Unit = "/00000000000/ad-unit-placeholder/cp02";
    public static String cp09Unit = "/00000000000/ad-unit-placeholder/cp09";
}
