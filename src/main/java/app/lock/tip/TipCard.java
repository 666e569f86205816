/*
 * Holds the title, summary, icon and action string shown on one tip card.
 */
package app.lock.tip;

import android.graphics.drawable.Drawable;

public class TipCard {

  public String title;
  public String summary;
  public Drawable icon;
  public String action;
}
