package unnamed;

/** What a view's loads report to: the id of the item the view shows and the callback told of the results. */
public final class ViewHolder2 {
    public final long id;
    public ViewCallback callback;

    public ViewHolder2(long id, ViewCallback callback) {
        this.id = id;
        this.callback = callback;
    }
}
