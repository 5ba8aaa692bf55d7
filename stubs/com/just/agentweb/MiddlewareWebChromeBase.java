/* Stand-in for AgentWeb's MiddlewareWebChromeBase: a WebChromeClient meant to sit in a chain (see AgentWeb). */
package com.just.agentweb;

public class MiddlewareWebChromeBase extends WebChromeClient {
}
