// Does the host platform's part, which can't be had here: binds an Environment to one component,
// configures it from the command line and makes each host call on it.
package com.elnovio.example;

import com.elnovio.integration.inbound.custom.CustomGosuInboundIntegration;
import com.elnovio.integration.inbound.custom.CustomJavaInboundIntegration;
import com.elnovio.integration.runtime.Environment;

import gw.api.integration.inbound.WorkAgent;
import gw.api.integration.inbound.work.Handler;

import java.util.HashMap;
import java.util.Map;

public class HostExample {

  /** Arguments: {@code java} or {@code gosu}, then the component's properties as key=value. */
  public static void main(final String[] args) {
    // Both loaders are this class's own, so runtime and application classes come from one
    // classpath.
    final ClassLoader own = HostExample.class.getClassLoader();
    Environment env = new Environment() {
      @Override
      public ClassLoader getRuntimeEnv() {
        return own;
      }

      @Override
      public ClassLoader getAppEnv() {
        return own;
      }
    };

    WorkAgent component;
    // With no arguments at all, args[0] throws ArrayIndexOutOfBoundsException before any component
    // is made.
    if("java".equals(args[0])) {
      CustomJavaInboundIntegration java = new CustomJavaInboundIntegration();
      java.setEnv(env);
      component = java;
    } else if("gosu".equals(args[0])) {
      CustomGosuInboundIntegration gosu = new CustomGosuInboundIntegration();
      gosu.setEnv(env);
      component = gosu;
    } else {
      throw new IllegalArgumentException("first argument must be java or gosu: " + args[0]);
    }

    Map<String, Object> properties = new HashMap<>();
    for(int i = 1; i < args.length; i++) {
      // The limit of 2 splits only at the first '=', so "a=b=c" gives key "a" and value "b=c"; an
      // argument with no '=' makes keyValue[1] throw.
      String[] keyValue = args[i].split("=", 2);
      properties.put(keyValue[0], keyValue[1]);
    }

    // Calls run in the order the tests forward: setup first, handler, start and stop, teardown
    // last.
    component.setup(properties);
    component.setHandler(new Handler() { });
    component.start();
    System.out.println("transactional: " + component.transactional());
    System.out.println("factory: " + component.factory());
    System.out.println("component: " + component);
    component.stop();
    component.teardown();
  }
}
