/*
 * Loads a Java WorkAgent implementation named in the setup properties and forwards each WorkAgent
 * call to it. setup runs init, which reads the class name and passes it to getWorkAgentImpl. That
 * method tries up to four class loaders through loadClass, and the first one that instantiates the
 * class wins. The Environment from setEnv supplies the last two loaders, so it must be bound
 * before setup if the first two fail.
 */
package com.elnovio.integration.inbound.custom;

import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.ConfigurationPolicy;
import aQute.bnd.annotation.component.Reference;

import com.google.common.base.Preconditions;
import com.elnovio.integration.inbound.InboundIntegrationException;
import com.elnovio.integration.runtime.Environment;

import gw.api.integration.inbound.Factory;
import gw.api.integration.inbound.WorkAgent;
import gw.api.integration.inbound.work.Handler;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(provide = CustomJavaInboundIntegration.class,
  configurationPolicy = ConfigurationPolicy.require)
public class CustomJavaInboundIntegration implements WorkAgent {
  private static final Logger log = LoggerFactory.getLogger(
    "Integration.Custom");

  private static final String GW_INBOUND_INTEGRATION_CUSTOM_JAVA_WORK_AGENT =
    "gw.inbound.integration.custom.java.work.agent";

  /**
   * unsetEnv clears this only while it still holds the departing instance.
   */
  private final AtomicReference<Environment> _env = new AtomicReference<>();
  private WorkAgent _delegate;

  @Reference
  public void setEnv(final Environment env) {
    _env.set(env);
  }

  public void unsetEnv(final Environment env) {
    _env.compareAndSet(env, null);
  }

  private void init(final Map<String, Object> properties) {
    // A missing key gives NullPointerException with this message; a non-String value gives
    // ClassCastException.
    String clz = Preconditions.checkNotNull(
      String.class.cast(properties.get(
        GW_INBOUND_INTEGRATION_CUSTOM_JAVA_WORK_AGENT)),
      "Work Agent Impl property not specified");

    _delegate = getWorkAgentImpl(clz);
  }

  // Tries the bundle, context, app and runtime class loaders in turn; only the last one reports failure.
  private WorkAgent getWorkAgentImpl(final String clazz) {
    Preconditions.checkNotNull(clazz);

    WorkAgent wa = loadClass(clazz, CustomJavaInboundIntegration.class.getClassLoader(),
      true);
    if(wa == null) {
      wa = loadClass(clazz,
        Thread.currentThread().getContextClassLoader(), true);
    }
    else {
      log.debug("found {} in bundle cl", wa);
    }

    if(wa == null) {
      wa = loadClass(clazz, _env.get().getAppEnv(), true);
    } else {
      log.debug("found {} in current cl", wa);
    }

    if(wa == null) {
      // Passing false makes this last attempt throw InboundIntegrationException instead of
      // returning null, so setup fails when no loader can create the class.
      wa = loadClass(clazz, _env.get().getRuntimeEnv(), false);
    } else {
      log.debug("found {} in app cl", wa);
    }

    Preconditions.checkNotNull(wa);
    return wa;
  }

  /**
   * Requires a public no-argument constructor. The cast to T is unchecked, so a class that does
   * not implement WorkAgent fails with ClassCastException at the caller's assignment, not here.
   * Exceptions thrown by the constructor itself are not in the caught set and propagate whatever
   * suppressEx says.
   */
  private static <T> T loadClass(final String clazz,
    final ClassLoader cl, final boolean suppressEx) {
    log.debug("loading class using CL: {}", cl);
    try {
      Class<?> agentClass = Class.forName(clazz, true, cl);

      return (T) agentClass.newInstance();
    } catch(ClassNotFoundException | InstantiationException |
      IllegalAccessException e) {
      if(!suppressEx) {
        InboundIntegrationException wae = new InboundIntegrationException(e);
        log.error("Unable to load class: " + clazz, wae);
        throw wae;
      }
      // A null result tells getWorkAgentImpl to try the next loader.
      return null;
    }
  }

  @Override
  public void setup(Map<String, Object> properties) {
    init(properties);
    // The delegate receives the same properties that init read the class name from.
    _delegate.setup(properties);
  }

  @Override
  public void setHandler(Handler handler) {
    _delegate.setHandler(handler);
  }

  @Override
  public void teardown() {
    _delegate.teardown();
  }

  @Override
  public void start() {
    _delegate.start();
  }

  @Override
  public void stop() {
    _delegate.stop();
  }

  @Override
  public boolean transactional() {
    return _delegate.transactional();
  }

  @Override
  public Factory factory() {
    return _delegate.factory();
  }

  @Override
  public String toString() {
    return String.valueOf(_delegate);
  }
}
