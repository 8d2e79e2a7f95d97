// Stand-in for SMSSDK's EventHandler: the app only creates one.
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
