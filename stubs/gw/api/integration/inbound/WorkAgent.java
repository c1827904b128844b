// Stand-in for the host platform's API, which can't be had here: only the members this bundle calls.
package gw.api.integration.inbound;

import gw.api.integration.inbound.work.Handler;

import java.util.Map;

public interface WorkAgent {

  void setup(Map<String, Object> properties);

  void setHandler(Handler handler);

  void teardown();

  void start();

  void stop();

  boolean transactional();

  Factory factory();
}
