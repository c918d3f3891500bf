package app.webview;

import android.webkit.PermissionRequest;

public final class WebPermissionGranter extends u5.f_2 implements z5.p_2 {
    public final PermissionRequest permissionRequest;

    public WebPermissionGranter(final PermissionRequest permissionRequest, final s5.e_2 completion) {
        super(completion);
        this.permissionRequest = permissionRequest;
    }

    @Override
    public final s5.e_2 a(s5.e_2 completion) {
        return new WebPermissionGranter(this.permissionRequest, completion);
    }

    @Override
    public final Object f(Object coroutineScope, Object completion) {
        WebPermissionGranter granter = (WebPermissionGranter) a((s5.e_2) completion);
        p5.h_2 unit = p5.h_2.a;
        granter.h(unit);
        return unit;
    }

    @Override
    public final Object h(final Object result) {
        r2.b_2.o0(result);
        final PermissionRequest permissionRequest = this.permissionRequest;
        if (permissionRequest != null) {
            permissionRequest.grant(permissionRequest.getResources());
        }
        return p5.h_2.a;
    }
}
