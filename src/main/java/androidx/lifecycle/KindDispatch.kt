package androidx.lifecycle

import android.net.Uri
import com.galrerix.rallyz.activity.MainActivity
import connection.HostConnection
import initializer.InitializerFactory
import initializer.ModelInitializer
import app.network.WhiteListLoader
import provider.ModelProvider
import java.security.cert.X509Certificate
import java.text.SimpleDateFormat
import java.util.Calendar
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * Dispatches on kind: 0 builds a SavedStateHandlesVM, 1 reloads the web view, 2 and 3 yield a
 * list, and any other value yields the peer certificates.
 */
class KindDispatch(val kind: Int, val data: Any?): () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> ModelProvider(
                data as ViewModelStoreOwner,
                InitializerFactory(
                    ModelInitializer(SavedStateHandlesVM::class.java)
                )
            ).get(
                SavedStateHandlesVM::class.java,
                "androidx.lifecycle.internal.SavedStateHandlesVM"
            ) as SavedStateHandlesVM
            
            // The old query is dropped and replaced by a 14-digit local timestamp, so the
            // requested URL changes every second.
            1 -> {
                (data as MainActivity).binding.webview.loadUrl(
                    Uri.parse(WhiteListLoader.loadingUrl)
                        .buildUpon()
                        .clearQuery()
                        .toString() + "?version=" + SimpleDateFormat("yyyyMMddHHmmss").format(
                            Calendar.getInstance().time
                        )
                )
            }
            
            else -> {
                // Kinds other than 2 and 3 throw when the handshake is null.
                when (kind) {
                    2 -> data as List<*>
                    3 ->
                        try {
                            (data as () -> Any?).invoke() as List<*>
                        } catch (_: SSLPeerUnverifiedException) {
                            // A peer that could not be verified yields an empty list instead of an
                            // exception.
                            emptyList<Any>()
                        }
                    else -> (data as HostConnection).handshake!!.peerCertificates.map { it as X509Certificate }
                }
            }
        }
    }
}
