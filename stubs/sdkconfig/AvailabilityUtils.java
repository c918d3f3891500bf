// Stand-in for the login/share SDK's global settings object: the server hosts, the logging switch
// and the application/context info that the app sets at start and the share calls read.
package sdkconfig;

import com.kakao.sdk.common.model.ApplicationContextInfo;
import com.kakao.sdk.common.model.ServerHosts;

public final class AvailabilityUtils {
    public static ServerHosts serverHosts;
    public static boolean loggingEnabled;
    public static ApplicationContextInfo contextInfo;

    private AvailabilityUtils() {
    }
}
