/*
 * Holds a shortcut's name, its order number and whether it is enabled.
 */
package app.lock.tip;

public class ShortcutState {

  public String name;
  public int order;
  public boolean enabled;

}
