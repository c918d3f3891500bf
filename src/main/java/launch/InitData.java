package launch;

/** The stored answer to the tracker's init. */
public interface InitData {}
