package app.callback;

import kotlin.jvm.functions.Function1;

/** Receives a dialog's result: invoke(Boolean) with the choice made. */
public interface ResultCallback extends Function1<Object, Object> {
}
