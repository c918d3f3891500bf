package http;

/** Told once how a request ended. */
public interface Callback {
    void onFailure(Request request, Throwable failure);

    void onResponse(Request request, Response response);
}
