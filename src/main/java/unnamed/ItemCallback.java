package unnamed;

public interface ItemCallback {
    void onItem(Marker item);
}
