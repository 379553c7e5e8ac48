// Stand-in for the Bugtags SDK's OkHttp instrumentation (io.bugtags.agent, not served here):
// the real class records each request for Bugtags' network reports; here it only builds the request.
package io.bugtags.agent.instrumentation.okhttp3;

import okhttp3.Request;

public class OkHttp3Instrumentation {

    public static Request build(Request.Builder builder) {
        return builder.build();
    }
}
