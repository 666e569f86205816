/*
 * Holds two hex strings in reassignable public static fields.
 */
package app.ads.manager;

/**
 * 两个十六进制字符串常量
 */
public class HexPair {
    public static String first = "466fdb8583e0e0cc";

    public static String second = "b1b68b0a02c0a869";

}
