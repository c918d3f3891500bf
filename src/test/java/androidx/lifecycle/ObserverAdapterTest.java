/*
 * Tests two things: how ObserverAdapters picks and caches an observer's constructor kind, and what
 * KindDispatch returns for several numeric kinds. Kind 2 is reported for classes with adapter
 * classes found by name, built from the observer's class name; kind 1 is reported for annotated or
 * anonymous observers handled by reflection. A prefilled cache entry is honoured, and broken
 * adapters or bad annotated methods fail. The second test drives KindDispatch kinds 0, 2, 3 and 4:
 * it checks a view model from a store, values returned directly or from a function, and peer
 * certificates from a handshake.
 */
package androidx.lifecycle;

import static org.junit.Assert.*;

import connection.HostConnection;
import java.io.ByteArrayInputStream;
import java.lang.reflect.*;
import java.security.cert.*;
import java.util.*;
import javax.net.ssl.SSLPeerUnverifiedException;
import kotlin.jvm.functions.Function0;
import okhttp3.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObserverAdapterTest {
    public static class Gen implements LifecycleObserver { }
    public interface GenFace extends LifecycleObserver { }
    /**
     * Sub inherits both Gen's and GenFace's adapter classes.
     */
    public static class Sub extends Gen implements GenFace { }
    public static class Annotated implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START) public void start() { }
    }
    public static class SubOfAnnotated extends Annotated implements GenFace { }
    /**
     * Its adapter class below has no constructor taking the observer.
     */
    public static class NoConstructor implements LifecycleObserver { }
    public static class BadParams implements LifecycleObserver {
        /**
         * An annotated method with a String parameter, which the lookup rejects.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START) public void start(String s) { }
    }

    @Test
    public void findsGeneratedAdaptersAnnotatedMethodsAndSupertypesAndCachesTheKind() throws Exception {
        // Dots become underscores and the adapter suffix is appended.
        assertEquals("Outer_Inner_LifecycleAdapter", ObserverAdapters.getAdapterName("Outer.Inner"));
        assertEquals(2, ObserverAdapters.getObserverConstructorType(Gen.class));
        // The cached constructor list for Gen, kept to build an adapter further down.
        Constructor gen = (Constructor) ((List) ObserverAdapters.classToAdapters.get(Gen.class)).get(0);
        assertEquals(2, ObserverAdapters.getObserverConstructorType(Sub.class));
        // One constructor for each supertype that has an adapter class.
        assertEquals(2, ((List) ObserverAdapters.classToAdapters.get(Sub.class)).size());
        assertEquals(1, ObserverAdapters.getObserverConstructorType(Annotated.class));
        // The reflective path also records in ObserverClassCache that the class has lifecycle
        // methods.
        assertEquals(Boolean.TRUE, ObserverClassCache.INSTANCE.hasLifecycleMethods.get(Annotated.class));
        assertEquals(1, ObserverAdapters.getObserverConstructorType(SubOfAnnotated.class));
        assertEquals(1, ObserverAdapters.getObserverConstructorType(new LifecycleObserver() { }.getClass()));
        // A prefilled cache entry wins, even for a type that is not an observer at all.
        ObserverAdapters.callbackCache.put(Runnable.class, 2);
        assertEquals(2, ObserverAdapters.getObserverConstructorType(Runnable.class));
        assertThrows(RuntimeException.class, () -> ObserverAdapters.getObserverConstructorType(NoConstructor.class));
        assertThrows(IllegalArgumentException.class, () -> ObserverAdapters.getObserverConstructorType(BadParams.class));

        Gen observer = new Gen();
        ObserverAdapters.createGeneratedAdapter(gen, observer); // Gen's generated adapter is built for the observer
        assertSame(observer, ObserverAdapterTest_Gen_LifecycleAdapter.last);
        // requireNonNull throws inside the adapter constructor; the reflective call reports it as
        // an InvocationTargetException, wrapped in a RuntimeException.
        RuntimeException failed = assertThrows(RuntimeException.class, () -> ObserverAdapters.createGeneratedAdapter(gen, null));
        assertTrue(failed.getCause() instanceof InvocationTargetException);
    }

    @Test
    public void j0KindsGiveTheStoreModelListsAndPeerCertificates() throws Exception {
        ViewModelStore store = new ViewModelStore();
        ViewModelStoreOwner owner = () -> store;
        // Kind 0 fetches a SavedStateHandlesVM from the owner's store; the second call gets the
        // same instance because the store keeps it.
        Object model = new KindDispatch(0, owner).invoke();
        assertTrue(model instanceof SavedStateHandlesVM);
        assertSame(model, new KindDispatch(0, owner).invoke());

        List<String> list = List.of("a");
        // Kind 2 returns its argument unchanged.
        assertSame(list, new KindDispatch(2, list).invoke());
        assertSame(list, new KindDispatch(3, (Function0<Object>) () -> list).invoke());
        // Throws a checked exception from a Function0 that cannot declare one.
        Function0<Object> unverified = () -> sneaky(new SSLPeerUnverifiedException("peer"));
        // Kind 3 runs the function and gives an empty list when it throws
        // SSLPeerUnverifiedException.
        assertEquals(Collections.emptyList(), new KindDispatch(3, unverified).invoke());

        Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
                Base64.getDecoder().decode(CERT)));
        Handshake handshake = Handshake.get(TlsVersion.TLS_1_2, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                List.of(cert), List.of());
        // Kind 4 returns the peer certificates of the connection's handshake; a connection without
        // a handshake throws NullPointerException.
        assertEquals(List.of(cert), new KindDispatch(4, new HostConnection(handshake)).invoke());
        assertThrows(NullPointerException.class, () -> new KindDispatch(4, new HostConnection(null)).invoke());
    }

    /**
     * The type parameter is erased, so the cast does nothing at run time and the checked throwable
     * passes without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> Object sneaky(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Base64 text of one DER-encoded X.509 certificate, parsed into the handshake of the second
     * test.
     */
    private static final String CERT = "MIIBbzCCARWgAwIBAgIUTbhDvaCudzLjROV6mBp0zcITA+owCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBYTAgFw0yNjEy"
            + "MTYxNjE2MjFaGA8yMTI2MTEyMjE2MTYyMVowDDEKMAgGA1UEAwwBYTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABJyRlGmVagp8UgMKPGRH"
            + "V2j7QC0p4MPMayYCk9tvfzy0r4+iwt5BqXt7p+fHIBcE59rvI5PPBOY6ABsfOHFF7FijUzBRMB0GA1UdDgQWBBSDdA3gTZMYvRXXF7zNnOJH"
            + "8dQOZDAfBgNVHSMEGDAWgBSDdA3gTZMYvRXXF7zNnOJH8dQOZDAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIFBMd24U8vjc"
            + "kabHLjhLWyA65G7sEtlUZvho4VnVvDtKAiEA6lYYVqi7cIWzJAVq1G38wUacu586DmXUbqOsf1DT0kA=";
}

/** The generated adapters the lookup finds by name: Gen's, GenFace's, and one without Gen's constructor. */
class ObserverAdapterTest_Gen_LifecycleAdapter {
    /**
     * The observer most recently passed to this adapter's constructor.
     */
    static Object last;

    ObserverAdapterTest_Gen_LifecycleAdapter(ObserverAdapterTest.Gen observer) {
        last = java.util.Objects.requireNonNull(observer);
    }
}

/**
 * Found for Sub through its GenFace interface.
 */
class ObserverAdapterTest_GenFace_LifecycleAdapter {
    ObserverAdapterTest_GenFace_LifecycleAdapter(ObserverAdapterTest.GenFace observer) { }
}

class ObserverAdapterTest_NoConstructor_LifecycleAdapter { }
