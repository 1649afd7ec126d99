package my.net.pelvotro.rcs.assistant;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "my.net.pelvotro.rcs.assistant";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 1;
  public static final String VERSION = "";
  public static final String VERSION_NAME = "0.0.1";
  public static final String BASE_API_URL = "https://#SUB#.api-host.example/";
}
