/*
 * Plugs into Media3 wherever a DataSource.Factory is taken, handing out one shared instance
 * instead of new objects.
 */
package unnamed;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.PlaceholderDataSource;

/**
 * Every data source request gets PlaceholderDataSource.INSTANCE.
 */
public final class PlaceholderDataSourceFactory implements DataSource.Factory {
    public final DataSource createDataSource() {
        return PlaceholderDataSource.INSTANCE;
    }
}
