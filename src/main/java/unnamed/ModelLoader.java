package unnamed;

/** Turns a model (a file, a URL, a twincode…) into the load data that fetches its data. */
public interface ModelLoader {

    boolean handles(Object model);

    LoadData buildLoadData(Object model, int width, int height, LoadOptions options);
}
