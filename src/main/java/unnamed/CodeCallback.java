package unnamed;

public interface CodeCallback {
    void onCode(int code);
}
