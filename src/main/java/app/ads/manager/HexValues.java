/*
 * Holds twenty-three uppercase hex strings in public static fields that are not final, so they can
 * be reassigned at runtime. No code here reads or transforms them.
 */
package app.ads.manager;

/**
 * HexValues - 十六进制字符串常量
 */
public class HexValues {
    
    /**
     * valueA, valueB and valueC are each 32 hex digits long.
     */
    public static String valueA="305707C99B585C64E0D59B55090D2528";
    
    public static String valueB="279CE515180DDFCB64D45C031D7C9602";
    
    public static String valueC="B8077F8FF163BDBB51E07BD4F1A49251";
    
    /**
     * From here through valueW, each value is 14 hex digits long.
     */
    public static String valueD="151222B41DD831";
    
    public static String valueE="AF25F35A0BCCDB";
    
    public static String valueF="9D57417C941130";
    
    public static String valueG="28DDE17E094C9A";
    
    public static String valueH="58A1043AC5E201";
    
    public static String valueI="A8A7743D318E04";
    
    public static String valueJ="AA31C688C81D81";
    
    public static String valueK="2AB972D7B25ACA";
    
    public static String valueL="108A934F3ED9D1";
    
    public static String valueM="DB71E0796A1B8B";
    
    public static String valueN="4C8C8370443C16";
    
    public static String valueO="09893D277555BB";
    
    public static String valueP="733FF4B2318297";
    
    public static String valueQ="3F4DC25A652B5F";
    
    public static String valueR="9BD7B80D0A0EE3";
    
    public static String valueS="6FD4BE15CA7AE8";
    
    public static String valueT="3CF94981F3A9BC";
    
    public static String valueU="D421765EE8B90F";
    
    public static String valueV="3CF207FBB83D0A";
    
    public static String valueW="917278B4A95B2F";
}
