// Stand-in for the share SDK's web sharer client: the app key and client description (KA header)
// that the web sharer URL carries, both from the SDK's application/context info.
package z3;

import com.kakao.sdk.common.model.ApplicationContextInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import sdkconfig.AvailabilityUtils;

public final class KakaoWebSharer {
    public static final Lazy instance = LazyKt.lazy(KakaoWebSharer::new);

    public final ApplicationContextInfo appInfo;
    public final ApplicationContextInfo headerSource;

    private KakaoWebSharer() {
        this.appInfo = AvailabilityUtils.contextInfo;
        this.headerSource = AvailabilityUtils.contextInfo;
    }
}
