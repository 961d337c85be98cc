package unnamed;

/** androidx.lifecycle.Observer under its obfuscated name. */
public interface Observer<T> extends androidx.lifecycle.Observer<T> {
}
