package app.handler;

import app.callback.ResultCallback;

/** A ResultCallback handed to a dialog when it is built, to be told of the user's choice. */
public interface DialogResultHandler extends ResultCallback {
}
