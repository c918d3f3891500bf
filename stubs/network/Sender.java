// Stand-in for the tracker SDK's network sender: the tracker's server (an ad/analytics service)
// is not rebuilt, so nothing goes over the network. Each send is kept in `sent` with its body,
// answered with an empty JSON object (every init setting at its default), and never
// retried.
package network;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json.JsonObjectImpl;
import json.JsonValueImpl;

public final class Sender {
    public static final List<Sender> sent = Collections.synchronizedList(new ArrayList<>());
    public final JsonValueImpl body;

    public Sender(Context context, Uri uri, JsonValueImpl body) {
        this.body = body;
    }

    /** One attempt whatever maxAttempts says; the answer, or null when the handler refuses it. */
    public JsonValueImpl send(int maxAttempts, ResultHandler handler) {
        sent.add(this);
        JsonValueImpl answer = new JsonValueImpl(JsonObjectImpl.createEmpty());
        return handler.getRetryState(1, true, answer).complete ? answer : null;
    }
}
