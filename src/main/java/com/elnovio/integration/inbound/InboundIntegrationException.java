package com.elnovio.integration.inbound;

/**
 * Unchecked failure of an inbound integration, such as a work agent class that cannot be loaded.
 */
public class InboundIntegrationException extends RuntimeException {

  /**
   * The message becomes the cause's toString(), or null for a null cause.
   */
  public InboundIntegrationException(final Throwable cause) {
    super(cause);
  }
}
