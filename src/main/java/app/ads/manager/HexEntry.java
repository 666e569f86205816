/*
 * Holds one hex string in a reassignable public static field.
 */
package app.ads.manager;

/**
 * 单个十六进制字符串常量
 */
public class HexEntry {
    public static String value = "bc396a29c591223d";
}
