package app.network;

import coroutine.ContinuationBase;

import functions.SuspendAction;
import functions.SuspendCallback;

import lang.Unit;

import runtime.Continuation;

import util.CoroutineUtils;

public final class NetworkFlowCollector extends ContinuationBase implements SuspendCallback {
    public final SuspendAction $action;

    public NetworkFlowCollector(SuspendAction action, Continuation continuation) {
        super(continuation);
        this.$action = action;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new NetworkFlowCollector(this.$action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the continuation in obj2; obj is not used.
        NetworkFlowCollector networkFlowCollector = (NetworkFlowCollector) create((Continuation) obj2);
        Unit unit = Unit.a;
        // Runs synchronously and always returns Unit, whatever the action does.
        networkFlowCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result is rethrown before the action runs, so the action is skipped on
        // failure.
        CoroutineUtils.throwOnFailure(obj);
        this.$action.run();
        return Unit.a;
    }
}
