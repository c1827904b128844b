// Stand-in for the host runtime's Gosu proxy, which can't be had here. A compiled Gosu class is a
// JVM class, so this loads the named agent through its own class loader, creates it with its
// no-argument constructor and forwards each WorkAgent call to it.
package com.elnovio.pl.integration.inbound.custom;

import gw.api.integration.inbound.Factory;
import gw.api.integration.inbound.WorkAgent;
import gw.api.integration.inbound.work.Handler;

import java.util.Map;

public class CustomGosuInboundIntegrationProxy implements WorkAgent {
  private final WorkAgent _agent;

  public CustomGosuInboundIntegrationProxy(final String gosuClass)
    throws ReflectiveOperationException {
    _agent = (WorkAgent) Class.forName(gosuClass, true, getClass().getClassLoader())
      .getConstructor().newInstance();
  }

  @Override
  public void setup(Map<String, Object> properties) {
    _agent.setup(properties);
  }

  @Override
  public void setHandler(Handler handler) {
    _agent.setHandler(handler);
  }

  @Override
  public void teardown() {
    _agent.teardown();
  }

  @Override
  public void start() {
    _agent.start();
  }

  @Override
  public void stop() {
    _agent.stop();
  }

  @Override
  public boolean transactional() {
    return _agent.transactional();
  }

  @Override
  public Factory factory() {
    return _agent.factory();
  }

  @Override
  public String toString() {
    return String.valueOf(_agent);
  }
}
