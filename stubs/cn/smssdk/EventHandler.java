/*
 * Stand-in for MobTech SMSSDK's EventHandler (not served by any registry): told the result of each
 * SMSSDK request; does nothing unless overridden.
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
