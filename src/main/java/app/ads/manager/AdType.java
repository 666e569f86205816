package app.ads.manager;

/**
 * 广告类型定义
 */
public enum AdType {
    /**
     * 插屏
     */
    INSERT,
    
    /**
     * 原生
     */
    NATIVE,
    
    /**
     * 横幅
     */
    BANNER,
    
    /**
     * 开屏
     */
    OPEN_AD
}
