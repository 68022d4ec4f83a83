package unnamed;

public interface ValueCallback2<T> {
    void onResult(T value);
}
