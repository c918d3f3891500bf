package androidx.lifecycle;

public class y_2 extends w_2 {
    @Override
    public final void i(Object obj) {
        super.i(obj);
    }
}
