/*
 * Tests the Gosu component against RecordingAgent. A bound component given the Gosu key must pass
 * each host call through to a newly created agent. Setup must fail when the key is missing, when
 * no environment is bound, or when the named class does not exist.
 */
package com.elnovio.integration.inbound.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class CustomGosuInboundIntegrationTest {
  private static final String KEY = "gw.inbound.integration.custom.gosu.work.agent";

  private static CustomGosuInboundIntegration boundComponent() {
    CustomGosuInboundIntegration component = new CustomGosuInboundIntegration();
    component.setEnv(RecordingAgent.ENV);
    return component;
  }

  @Test
  void forwardsEachHostCallThroughTheRuntimeProxy() {
    RecordingAgent.assertForwarded(boundComponent(), KEY);
  }

  @Test
  void setupFailsWithoutALoadableAgent() {
    // With no key in the map, setup throws a NullPointerException whose message names the missing
    // property.
    NullPointerException absent = assertThrows(NullPointerException.class,
      () -> boundComponent().setup(Collections.<String, Object>emptyMap()));
    assertEquals("GW_INBOUND_INTEGRATION_CUSTOM property not specified", absent.getMessage());

    // No setEnv call, so no environment is bound; setup rejects this even though the named class
    // exists.
    assertThrows(IllegalArgumentException.class, () -> new CustomGosuInboundIntegration().setup(
      Collections.<String, Object>singletonMap(KEY, RecordingAgent.class.getName())));
    assertThrows(IllegalArgumentException.class, () -> boundComponent().setup(
      Collections.<String, Object>singletonMap(KEY, "com.elnovio.NoSuchAgent")));
  }
}
