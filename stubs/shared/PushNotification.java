// Stand-in for the push service's notification part of a message: its title and body.
package shared;

public final class PushNotification {
    public final String title;
    public final String body;

    public PushNotification(String title, String body) {
        this.title = title;
        this.body = body;
    }

    @Override
    public String toString() {
        return "PushNotification{title=" + title + ", body=" + body + "}";
    }
}
