package androidx.lifecycle;

public class MutableActivityLiveData extends ActivityLiveData {
    @Override
    public final void setValue(Object obj) {
        super.setValue(obj);
    }
}
