/*
 * Checks how BinderProxy drives a transaction against a local Binder whose onTransact verifies the
 * interface token, records the reply parcel it was handed, and then replies, writes an exception
 * into the reply, or throws, depending on the transaction code. After each call the test checks
 * which parcels the proxy recycled. The request parcel is recycled whether the call returns or
 * throws. A reply returned to the caller is left for the caller to recycle.
 */
package ipc;

import static org.junit.Assert.*;

import android.os.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {
    private static final String DESCRIPTOR = "test.IService";

    @Test
    public void transactionsSendTheTokenReturnTheReplyRethrowRemoteErrorsAndRecycleParcels() {
        Parcel[] replies = new Parcel[1];
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // enforceInterface throws unless the request begins with DESCRIPTOR, so this
                // proves obtainRequestParcel writes the token before the caller's data.
                data.enforceInterface(DESCRIPTOR);
                // Kept so the test can later check whether the proxy recycled the reply parcel it
                // supplied.
                replies[0] = reply;
                if (code == 3) {
                    throw new RemoteException("dead");
                }
                if (code == 2) {
                    reply.writeException(new SecurityException("denied"));
                } else {
                    reply.writeNoException();
                    reply.writeInt(data.readInt() + 1);
                }
                return true;
            }
        };
        BinderProxy proxy = new BinderProxy(binder, DESCRIPTOR, 1) { };
        assertSame(binder, proxy.asBinder());

        Parcel data = proxy.obtainRequestParcel();
        data.writeInt(41);
        Parcel reply = proxy.transactWithReply(data, 1);
        // The handler reads the 41 written above and replies 41 + 1 = 42.
        assertEquals(42, reply.readInt());
        assertTrue(recycled(data));
        assertFalse(recycled(reply));
        // transactWithReply leaves the reply open, so the caller owns it and must recycle it.
        reply.recycle();

        Parcel data2 = proxy.obtainRequestParcel();
        assertThrows(SecurityException.class, () -> proxy.transactWithReplyCopy(data2, 2));
        // The SecurityException travels in the reply and is rethrown locally, yet both parcels are
        // still recycled.
        assertTrue(recycled(data2) && recycled(replies[0]));
        Parcel data3 = proxy.obtainRequestParcel();
        assertThrows(SecurityException.class, () -> proxy.transactOneway(data3, 2));
        assertTrue(recycled(data3) && recycled(replies[0]));
        Parcel data4 = proxy.obtainRequestParcel();
        // Code 3 throws from onTransact itself rather than writing the error into the reply.
        assertThrows(RemoteException.class, () -> proxy.transactOneway(data4, 3));
        assertTrue(recycled(data4));
    }

    private static boolean recycled(Parcel parcel) {
        // Parcel keeps no public recycled flag, so its private mRecycled field is read by
        // reflection.
        return ReflectionHelpers.getField(parcel, "mRecycled");
    }
}
