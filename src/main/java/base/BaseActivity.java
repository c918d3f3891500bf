package base;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

/** Activity that registers its result launchers with the callback first, then the contract. */
public class BaseActivity extends AppCompatActivity {
    public final <I, O> ActivityResultLauncher<I> registerForResult(
            ActivityResultCallback<O> callback, ActivityResultContract<I, O> contract) {
        return registerForActivityResult(contract, callback);
    }
}
