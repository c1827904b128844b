/*
 * Tests the Java component: with an environment bound and the Java key naming RecordingAgent, each
 * host call must reach a new agent, and setup must fail on a missing key or an unloadable class
 * name.
 */
package com.elnovio.integration.inbound.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elnovio.integration.inbound.InboundIntegrationException;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class CustomJavaInboundIntegrationTest {
  private static final String KEY = "gw.inbound.integration.custom.java.work.agent";

  private static CustomJavaInboundIntegration boundComponent() {
    CustomJavaInboundIntegration component = new CustomJavaInboundIntegration();
    component.setEnv(RecordingAgent.ENV);
    return component;
  }

  @Test
  void forwardsEachHostCallToTheNamedAgent() {
    RecordingAgent.assertForwarded(boundComponent(), KEY);
  }

  @Test
  void setupFailsWithoutALoadableAgent() {
    NullPointerException absent = assertThrows(NullPointerException.class,
      () -> boundComponent().setup(Collections.<String, Object>emptyMap()));
    assertEquals("Work Agent Impl property not specified", absent.getMessage());

    // An unknown class name surfaces as the bundle's unchecked InboundIntegrationException, where
    // the Gosu component throws IllegalArgumentException.
    assertThrows(InboundIntegrationException.class, () -> boundComponent().setup(
      Collections.<String, Object>singletonMap(KEY, "com.elnovio.NoSuchAgent")));
  }
}
