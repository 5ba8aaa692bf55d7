/* Stand-in for cn.smssdk.EventHandler (see SMSSDK): told the outcome of each SMS request. */
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
