/* Stand-in for AgentWeb's MiddlewareWebClientBase: a WebViewClient meant to sit in a chain (see AgentWeb). */
package com.just.agentweb;

public class MiddlewareWebClientBase extends WebViewClient {
}
