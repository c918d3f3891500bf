// Stand-in for the share SDK's pending template-validation call: then(...) answers the callback
// at once with the locally validated template (see ShareApi).
package z3;

import com.google.gson.JsonObject;

import java.util.Map;

public final class ValidationCall {
    public final long templateId;
    public final JsonObject templateArgs;
    public final JsonObject warningMsg = new JsonObject();
    public final JsonObject argumentMsg = new JsonObject();

    public ValidationCall(long templateId, Map<String, String> templateArgs) {
        this.templateId = templateId;
        this.templateArgs = new JsonObject();
        if (templateArgs != null) {
            for (Map.Entry<String, String> entry : templateArgs.entrySet()) {
                this.templateArgs.addProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    public void then(ShareCallback callback) {
        callback.onResult(this, null);
    }
}
