/*
 * Holds a tip's type code, title, content text and enabled flag.
 */
package app.lock.tip;

public class TipInfo {

  public int type;

  public String title;

  public String content;

  public boolean enabled;
}
