/*
 * Provides the work agent that both component tests name in their properties, plus an environment
 * whose loaders can load it. Each instance records its calls in order and publishes itself in a
 * static field when built. That lets assertForwarded inspect the agent the component created
 * without holding a reference to it. assertForwarded drives one full host cycle and then checks
 * the calls, the arguments and the return values.
 */
package com.elnovio.integration.inbound.custom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnovio.integration.runtime.Environment;

import gw.api.integration.inbound.Factory;
import gw.api.integration.inbound.WorkAgent;
import gw.api.integration.inbound.work.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Test work agent that the components create by name; it records each call it receives. */
public class RecordingAgent implements WorkAgent {
  static final Factory FACTORY = new Factory() { };

  /** An environment whose runtime and app loaders are the test's own. */
  static final Environment ENV = new Environment() {
    @Override
    public ClassLoader getRuntimeEnv() {
      return RecordingAgent.class.getClassLoader();
    }

    @Override
    public ClassLoader getAppEnv() {
      return RecordingAgent.class.getClassLoader();
    }
  };

  /**
   * Holds only the most recently constructed agent; assertForwarded reads it after its own setup
   * call has made the component create one.
   */
  static RecordingAgent last;

  final List<String> calls = new ArrayList<>();
  Map<String, Object> properties;
  Handler handler;

  public RecordingAgent() {
    last = this;
  }

  /** Makes each host call on the component and checks that it reached a new agent. */
  static void assertForwarded(final WorkAgent component, final String key) {
    Map<String, Object> properties =
      Collections.<String, Object>singletonMap(key, RecordingAgent.class.getName());
    Handler handler = new Handler() { };

    component.setup(properties);
    component.setHandler(handler);
    component.start();
    component.stop();
    component.teardown();
    // true and the shared FACTORY come only from a RecordingAgent, so matching them shows the
    // component returned the agent's values.
    assertTrue(component.transactional());
    assertSame(FACTORY, component.factory());
    assertEquals("RecordingAgent", component.toString());

    // assertSame checks that the very map and handler objects reached the agent.
    assertSame(properties, last.properties);
    assertSame(handler, last.handler);
    // The expected order follows the calls above, with transactional and factory last because they
    // are made after teardown.
    assertEquals(Arrays.asList("setup", "setHandler", "start", "stop", "teardown",
      "transactional", "factory"), last.calls);
  }

  @Override
  public void setup(Map<String, Object> properties) {
    calls.add("setup");
    this.properties = properties;
  }

  @Override
  public void setHandler(Handler handler) {
    calls.add("setHandler");
    this.handler = handler;
  }

  @Override
  public void teardown() {
    calls.add("teardown");
  }

  @Override
  public void start() {
    calls.add("start");
  }

  @Override
  public void stop() {
    calls.add("stop");
  }

  @Override
  public boolean transactional() {
    calls.add("transactional");
    return true;
  }

  @Override
  public Factory factory() {
    calls.add("factory");
    return FACTORY;
  }

  @Override
  public String toString() {
    return "RecordingAgent";
  }
}
