/*
 * Wraps a Runnable as a two-argument coroutine block: invoke ignores its first argument, binds a
 * copy to the given continuation and runs it.
 */
package app.network;

import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


public final class NetworkFlowCollector extends ContinuationImpl implements Function2 {
    public final Runnable $action;

    public NetworkFlowCollector(Runnable action, Continuation continuation) {
        super(continuation);
        this.$action = action;
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new NetworkFlowCollector(this.$action, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance per call ties each run to its own continuation while sharing the same
        // Runnable.
        NetworkFlowCollector networkFlowCollector = (NetworkFlowCollector) create((Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        networkFlowCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed result is rethrown here, so the action runs only on success.
        ResultKt.throwOnFailure(obj);
        this.$action.run();
        return Unit.INSTANCE;
    }
}
