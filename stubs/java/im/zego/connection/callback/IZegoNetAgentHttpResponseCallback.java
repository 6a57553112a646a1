// Stand-in for the unserved Zego connection SDK (its native library is not here): result of an HTTP request sent through the net agent.
package im.zego.connection.callback;

import im.zego.connection.entity.ZegoNetAgentHttpContext;

public interface IZegoNetAgentHttpResponseCallback {
    void onHttpResponse(ZegoNetAgentHttpContext context);
}
