/*
 * Extends TipInfo with a hint text and a numeric level.
 */
package app.lock.tip;

public class DetailedTipInfo extends TipInfo {
  public String hint;
  public int level;
}
