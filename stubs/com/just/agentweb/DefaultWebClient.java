/* Stand-in for AgentWeb's DefaultWebClient (see AgentWeb): how links to other apps are opened. */
package com.just.agentweb;

public final class DefaultWebClient {
    private DefaultWebClient() {
    }

    public enum OpenOtherPageWays {
        DERECT,
        ASK,
        DISALLOW
    }
}
