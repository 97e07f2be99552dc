/*
 * Holds one Context and acts as a model-loader factory, a drawable source, a one-shot background
 * initializer and a ConnectivityManager provider. The kind byte is fixed per instance and only
 * affects build, which picks a loader from it. The other methods ignore kind and use the stored
 * context, so that context must be non-null before they run.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;

import java.io.InputStream;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves several roles on one context; {@code kind} selects the loader that is created.
 */
public final class AppComponentProvider extends ResourceLoader implements ComponentRegistrar2, ResourceFactory, Initializable {

    /**
     * Null when built with the no-argument constructor. The two-argument constructor keeps the
     * context as given, and the one-argument constructor stores the application context.
     */
    public Context context;

    public final byte kind;

    public AppComponentProvider() {

        super();

        this.kind = 0;
    }

    public AppComponentProvider(final Context context, final byte kind) {

        super();

        this.kind = kind;

        this.context = context;
    }

    public AppComponentProvider(final Context context) {

        super();

        this.kind = 2;

        this.context = context.getApplicationContext();
    }

    @Override
    public ModelLoader build(MultiHandler registry) {
        // Kinds 1, 3 and 4 pick fixed loaders. Any other kind, including 0 and 2 from the shorter
        // constructors, wraps the registry's Integer-to-InputStream loader.
        switch (this.kind) {
            case 1:
                return new BitmapResourceLoader(this.context, this);

            case 3:
                return new FetcherRegistry(this.context, (byte) 1, false);

            case 4:
                return new FetcherRegistry(context, (byte) 3);
        }

        return new BitmapResourceLoader(context, registry.findLoader(Integer.class, InputStream.class));
    }

    @Override
    public Class getDataClass() {
        return Drawable.class;
    }

    @Override
    public Object loadDrawable(int resourceId, Resources.Theme theme, Resources resources) {

        final Context context = this.context;

        return com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat.getDrawable(context, resourceId, theme);
    }

    @Override
    public void initialize(FontResultCallback callback) {

        final var threadFactory = new NamedThreadFactory4("EmojiCompatInitializer", (byte) 0);

        // With no core threads, at most one worker and an unbounded queue, tasks run one at a time
        // and the idle worker exits after 15 seconds. The executor is handed to the task together
        // with the callback.
        final var executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);

        executor.allowCoreThreadTimeOut(true);

        executor.execute(new TaskRunnable5(this, callback, executor, (byte) 1));
    }

    @Override
    public void recycle(final Object instance) {
    }

    @Override
    public Object get() {
        return (ConnectivityManager) this.context.getSystemService("connectivity");
    }

    /**
     * The resource this provider loads is the value it gives.
     */
    @Override
    public Object load(BaseCallActivity activity, TwinmeContext serviceContext) {
        return get();
    }
}
