/*
 * Wraps a Gosu-implemented inbound work agent as a WorkAgent component configured by property. On
 * setup, init reads the Gosu class name and loads the named proxy class through the environment's
 * runtime class loader. It constructs that class with the name and wraps the result in a dynamic
 * proxy, and each WorkAgent method then forwards to this delegate. setEnv must have supplied an
 * Environment before setup, and setup must come before every other call, since _delegate stays
 * null until then.
 */
package com.elnovio.integration.inbound.custom;

import aQute.bnd.annotation.component.Component;
import aQute.bnd.annotation.component.ConfigurationPolicy;
import aQute.bnd.annotation.component.Reference;

import com.google.common.base.Preconditions;
import com.elnovio.integration.runtime.Environment;

import gw.api.integration.inbound.Factory;
import gw.api.integration.inbound.WorkAgent;
import gw.api.integration.inbound.work.Handler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(provide = CustomGosuInboundIntegration.class,
        configurationPolicy = ConfigurationPolicy.require)
public class CustomGosuInboundIntegration implements WorkAgent {

    private static Logger log = LoggerFactory.getLogger("Integration.Custom");

    /**
     * Key in the setup properties whose String value names the Gosu class handed to the proxy's
     * constructor.
     */
    public static String GW_INBOUND_INTEGRATION_CUSTOM_GOSU_WORK_AGENT = "gw.inbound.integration.custom.gosu.work.agent";
    /**
     * Loaded by name through the runtime class loader; it needs a public constructor taking one
     * String and must implement WorkAgent.
     */
    public static String GW_INBOUND_INTEGRATION_GOSU_PROXY = "com.elnovio.pl.integration.inbound.custom.CustomGosuInboundIntegrationProxy";

    /**
     * unsetEnv clears this only if it still holds the departing instance, so a newer binding is
     * kept.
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
        // A missing key gives a NullPointerException with this message; a non-String value fails
        // the cast with ClassCastException.
        String gosuClass = Preconditions
                .checkNotNull(String.class.cast(properties.get(GW_INBOUND_INTEGRATION_CUSTOM_GOSU_WORK_AGENT)),
                        "GW_INBOUND_INTEGRATION_CUSTOM property not specified");

        _delegate = getGosuWorkAgentImpl(gosuClass);
        log.info("initialized gosu work agent: {}", _delegate);
    }

    private WorkAgent getGosuWorkAgentImpl(final String gclass) {
        Preconditions.checkNotNull(gclass);
        try {
            // With no Environment bound this throws NullPointerException inside the try, which is
            // then wrapped like any other failure.
            Class<?> gosuProxy = Class.forName(GW_INBOUND_INTEGRATION_GOSU_PROXY, true, _env.get().getRuntimeEnv());
            Constructor<?> constructor = gosuProxy.getConstructor(String.class);
            WorkAgent wa = (WorkAgent) constructor.newInstance(gclass);
            return (WorkAgent) Proxy.newProxyInstance(_env.get().getRuntimeEnv(), new Class[] { WorkAgent.class },
                    new GosuProxy(wa));
        } catch(Exception e) {
            // Any failure to find, construct or cast the proxy class reaches the caller of setup
            // as IllegalArgumentException wrapping the cause.
            throw new IllegalArgumentException(e);
        }
    }

    // Forwards the supported WorkAgent calls to the Gosu-backed agent; anything else is rejected.
    private class GosuProxy implements InvocationHandler {
        WorkAgent _target;

        GosuProxy (WorkAgent target) {
            _target = target;
        }

        /**
         * Dispatches by method name only, and void methods return null. equals and hashCode reach
         * the default branch and throw UnsupportedOperationException, while toString is forwarded
         * to the target.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String mName = method.getName();
            switch(mName) {
                case "setup":
                    _target.setup((Map<String, Object>) args[0]);
                    break;
                case "start":
                    _target.start();
                    break;
                case "stop":
                    _target.stop();
                    break;
                case "teardown":
                    _target.teardown();
                    break;
                case "factory":
                    return _target.factory();
                case "transactional":
                    return _target.transactional();
                case "setHandler":
                    _target.setHandler((Handler) args[0]);
                    break;
                case "toString":
                    return _target.toString();
                default:
                    throw new UnsupportedOperationException(mName);
            }

            return null;
        }
    }

    @Override
    public void setup(Map<String, Object> properties) {
        // init must run first because it creates the delegate that then receives the same
        // properties.
        init(properties);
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
        // String.valueOf gives "null" before setup instead of throwing.
        return String.valueOf(_delegate);
    }
}
