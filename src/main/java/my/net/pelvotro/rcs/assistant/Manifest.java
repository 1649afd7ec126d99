/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package my.net.pelvotro.rcs.assistant;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "my.net.pelvotro.rcs.assistant.permission.C2D_MESSAGE";
  }
}
