// Stand-in for the host platform's API, which can't be had here: no member of it is called.
package gw.api.integration.inbound;

public interface Factory {
}
