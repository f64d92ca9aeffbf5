// Stand-in for the New Relic agent's trace interface: empty, as nothing here calls its members.
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
