package com.elnovio.integration.runtime;

/**
 * The host's environment, bound to the components as an OSGi reference: the class loaders through
 * which they reach the host's runtime and the application.
 */
public interface Environment {

  /**
   * Both may return the same loader, as the example and tests do.
   */
  ClassLoader getRuntimeEnv();

  ClassLoader getAppEnv();
}
