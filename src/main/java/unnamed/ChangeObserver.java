package unnamed;

/** androidx.lifecycle.Observer under its obfuscated name. */
public interface ChangeObserver<T> extends androidx.lifecycle.Observer<T> {
}
