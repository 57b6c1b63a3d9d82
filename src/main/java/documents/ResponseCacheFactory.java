/*
 * Supplies dependency-free ResponseCache objects through one stateless factory that create()
 * shares with every caller. Each get() still builds a new ResponseCache.
 */
package documents;

import app.documents.ResponseCache;
import javax.inject.Provider;

/** A factory generating {@link ResponseCache}. */
@SuppressWarnings("javadoc")
public final class ResponseCacheFactory implements Provider<ResponseCache> {
  @Override
  public ResponseCache get() {
    return newInstance();
  }

  public static ResponseCacheFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ResponseCache newInstance() {
    return new ResponseCache();
  }

  /**
   * INSTANCE is created the first time create() touches this holder class. JVM class
   * initialization ensures that happens only once.
   */
  private static final class InstanceHolder {
    private static final ResponseCacheFactory INSTANCE = new ResponseCacheFactory();
  }
}
