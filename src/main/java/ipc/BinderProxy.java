/*
 * Base for proxies that call a remote object through an IBinder. A request starts with
 * obtainRequestParcel, which writes the interface descriptor as the token; the subclass then
 * appends its arguments and passes the parcel to one of the transact methods. Each of these sends
 * it synchronously with the given method code and calls readException, so a remote error is
 * rethrown here. They also recycle the request parcel in every case, so callers must not touch it
 * afterward.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxy implements IInterface {

    /**
     * Holds the min_version argument, which obtainRequestParcel switches on.
     */
    public final int version;
    public final IBinder binder;
    public final String descriptor;

    public BinderProxy(IBinder binder, String descriptor, int min_version) {
        this.version = min_version;
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override public final IBinder asBinder() { return binder; }

    public final Parcel obtainRequestParcel() {
        Parcel parcel;
        switch (version) {
            case 1: {
                parcel = Parcel.obtain();
                parcel.writeInterfaceToken(descriptor);
                return parcel;
            }
            default: {
                parcel = Parcel.obtain();
                parcel.writeInterfaceToken(descriptor);
                return parcel;
            }
        }
    }

    /**
     * On success the caller owns the returned reply and must recycle it. readException rethrows an
     * exception sent back by the remote side; that reply, like the reply of a failed transaction,
     * is recycled before the rethrow.
     */
    public final Parcel transactWithReply(Parcel data, int method) {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(method, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } catch (RemoteException e) {
            reply.recycle();
            throw sneakyThrow(e);
        } finally {
            data.recycle();
        }
    }

    /**
     * Same flow as transactWithReply: on success the caller owns the reply and must recycle it.
     */
    public final Parcel transactWithReplyCopy(Parcel data, int method) {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(method, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } catch (RemoteException e) {
            reply.recycle();
            throw sneakyThrow(e);
        } finally {
            data.recycle();
        }
    }

    /**
     * Passes flags 0, so the call blocks for a reply like the others do. The reply is only checked
     * for a remote exception, then recycled with the request whether the call succeeds or throws.
     */
    public final void transactOneway(Parcel data, int method) {
        Parcel reply = Parcel.obtain();

        try {
            binder.transact(method, data, reply, 0);
            reply.readException();

        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T unchecked, so the checked exception is thrown unchanged; the
        // declared return type lets callers write throw sneakyThrow(e) to end the branch.
        throw (T) thrown;
    }
}
