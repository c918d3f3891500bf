// Stand-in for the share SDK's template API client. There is no share server here, so the
// custom-template validation is answered locally: the template id and arguments come back as
// given, with no warnings.
package z3;

import java.util.Map;

public final class ShareApi {
    public ValidationCall shareCustom(long templateId, Map<String, String> templateArgs) {
        return new ValidationCall(templateId, templateArgs);
    }
}
