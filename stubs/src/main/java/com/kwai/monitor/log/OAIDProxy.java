// Stand-in for the Kwai ad monitor SDK, which no registry serves: records calls, talks to no server.
package com.kwai.monitor.log;

/**
 * Supplies the device OAID when the monitor asks for it.
 */
public interface OAIDProxy {
    String getOAID();
}
