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
public final class AppComponentProvider implements ComponentRegistrar2, ResourceFactory, ResourceLoader, Initializable {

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

        final var executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);

        executor.allowCoreThreadTimeOut(true);

        executor.execute(new TaskRunnable5(this, callback, executor, (byte) 1));
    }

    @Override
    public void recycle(final Object instance) {
    }

    public ResourceHolder buildComponent() {

        final var context = this.context;

        if (context == null) {

            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }

        final var resourceHolder = new ResourceHolder();

        resourceHolder.headerProvider = ScopedProvider.scoped(CommonUtils2.DEFAULT_DESCRIPTOR);

        resourceHolder.headerStore = new DelegateAdapter(context, (byte) 0);

        final var provider3 = new DispatchWrapper(resourceHolder.headerStore, (byte) 20);

        resourceHolder.bodyProvider = ScopedProvider.scoped(new FactoryProvider((byte) 16, resourceHolder.headerStore, provider3, false));

        resourceHolder.bodyStore = new DelegateAdapter(resourceHolder.headerStore, (byte) 16);

        final var provider6 = ScopedProvider.scoped(new DispatchWrapper(resourceHolder.headerStore, (byte) 27));

        final var provider5 = ScopedProvider.scoped(new FactoryProvider((byte) 29, resourceHolder.bodyStore, provider6, false));

        resourceHolder.connectionProvider = provider5;

        final var planCodec2 = new PlanCodec((byte) 13);

        final var actionDispatcher = new ActionDispatcher(resourceHolder.headerStore, provider5, planCodec2, (byte) 9);

        final var provider2 = resourceHolder.headerProvider;
        final var provider1 = resourceHolder.bodyProvider;

        final Repository repository = new Repository(provider2, provider1, actionDispatcher, provider5, provider5, (byte) 3);

        final Dependencies dependencies = new Dependencies();

        dependencies.headerStore = resourceHolder.headerStore;
        dependencies.bodyProvider = resourceHolder.bodyProvider;
        dependencies.connectionProvider = resourceHolder.connectionProvider;
        dependencies.dispatcher = actionDispatcher;
        dependencies.headerProvider = resourceHolder.headerProvider;
        dependencies.sessionProvider = resourceHolder.connectionProvider;
        dependencies.connectionFallback = resourceHolder.connectionProvider;

        final var registry = new Registry(resourceHolder.headerProvider, resourceHolder.connectionProvider, actionDispatcher, resourceHolder.connectionProvider);

        resourceHolder.sessionProvider = ScopedProvider.scoped(new ActionDispatcher(repository, dependencies, registry, (byte) 21));

        return resourceHolder;
    }

    @Override
    public Object get() {
        return (ConnectivityManager) this.context.getSystemService("connectivity");
    }
}
