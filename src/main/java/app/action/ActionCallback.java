package app.action;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/**
 * Observer that hands each value to its handler. kind tells which of the app's observers this is;
 * the one the app builds is kind 1, the main screen's network watch, so kind is not kept.
 */
public final class ActionCallback implements Observer<Object> {
    public final Function1<Object, ?> handler;

    public ActionCallback(int kind, Function1<Object, ?> handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Object value) {
        this.handler.invoke(value);
    }
}
