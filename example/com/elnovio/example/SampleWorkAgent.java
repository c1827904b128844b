// The user's own work agent that the example's configuration names: it logs each call it receives.
package com.elnovio.example;

import gw.api.integration.inbound.Factory;
import gw.api.integration.inbound.WorkAgent;
import gw.api.integration.inbound.work.Handler;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no state: each WorkAgent call only writes a log line, so a run of HostExample shows which
 * calls reached it and in what order.
 */
public class SampleWorkAgent implements WorkAgent {
  private static final Logger log = LoggerFactory.getLogger(SampleWorkAgent.class);

  @Override
  public void setup(Map<String, Object> properties) {
    // Logs the whole property map as received.
    log.info("setup {}", properties);
  }

  @Override
  public void setHandler(Handler handler) {
    log.info("setHandler {}", handler);
  }

  @Override
  public void teardown() {
    log.info("teardown");
  }

  @Override
  public void start() {
    log.info("start");
  }

  @Override
  public void stop() {
    log.info("stop");
  }

  @Override
  public boolean transactional() {
    log.info("transactional");
    // Reports a non-transactional agent.
    return false;
  }

  @Override
  public Factory factory() {
    log.info("factory");
    // No factory is offered, so callers get null.
    return null;
  }

  @Override
  public String toString() {
    return "SampleWorkAgent";
  }
}
