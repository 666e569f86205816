/*
 * Reads one Java-serialized object back from a file in the app's private files directory. It
 * returns null when the file is absent or reading fails.
 */
package app.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class SerializedFileReader {
  public static Object readObjectFromFile(
      Context context,
      String fileName
  ) {
    if (!context.getFileStreamPath(fileName).exists())
      return null;
    FileInputStream fis = null;
    ObjectInputStream ois = null;
    try {
      fis = context.openFileInput(fileName);
      ois = new ObjectInputStream(
          fis);
      // The caller must cast the result. A missing class or a corrupt stream lands in the catch
      // and yields null.
      return ois.readObject();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (fis != null)
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      if (ois != null) {
        try {
          ois.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

}
