package unnamed;

import android.content.Context;
import android.os.Trace;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.DefaultConnectivityMonitorFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Depending on the constructor used, builds SQL queries, tracks requests,
 * lazily creates the Glide registry or holds a platform specific handler.
 */
public final class QueryBuilder implements Initializable {

  /**
   * Must stay volatile for the double-checked locking in getInstance, or another thread could see
   * a partly built instance.
   */
  public static volatile QueryBuilder instance;
  /**
   * Records which constructor ran: 0 platform handler, 1 SQL builder, 2 registry, 3 request
   * tracker. Each method casts target and values for one kind only, so calling it on another kind
   * throws ClassCastException.
   */
  public final byte kind;
  public final Object target;
  public final AbstractCollection values;
  /**
   * Meaning depends on kind: for 1, a WHERE was already written; for 2, a build is in progress;
   * for 3, toString reports it as isPaused.
   */
  public boolean hasWhere;

  public QueryBuilder(Context context) {
    kind = 0;
    values = new HashSet<>();
    // Glide's connectivity monitor, which picks the platform's own way; the listeners in values
    // hear each change.
    target = new DefaultConnectivityMonitorFactory().build(context, new ConnectivityMonitor.ConnectivityListener() {
      @Override
      public void onConnectivityChanged(boolean isConnected) {
        for (Object listener : new ArrayList<>(values)) {
          ((ConnectivityMonitor.ConnectivityListener) listener).onConnectivityChanged(isConnected);
        }
      }
    });
  }

  /**
   * Example: new QueryBuilder("*"), then whereEqualsLong("a", 5L) and limit(10), gives "SELECT *
   * WHERE a=? LIMIT ?" with values ["5", "10"].
   */
  public QueryBuilder(String columns) {
    kind = 1;
    target = new StringBuilder("SELECT ");
    values = new ArrayList<>();
    ((StringBuilder) target).append(columns);
    hasWhere = false;
  }

  public QueryBuilder() {
    kind = 3;
    target = Collections.newSetFromMap(new WeakHashMap<>());
    values = new HashSet<>();
  }

  public QueryBuilder(com.bumptech.glide.Glide glide, ArrayList modules, AppGlideModule options) {
    kind = 2;
    target = glide;
    values = modules;
  }

  /**
   * Returns the shared instance, creating it on first use.
   */
  public static QueryBuilder getInstance(Context context) {
    if (instance == null) {
      synchronized (QueryBuilder.class) {
        if (instance == null) {
          // The application context is kept so the shared instance holds no shorter-lived context.
          instance = new QueryBuilder(context.getApplicationContext());
        }
      }
    }
    return instance;
  }

  /**
   * Removes the request from both tracked sets and clears it if it was tracked.
   */
  public boolean clearAndRemove(com.bumptech.glide.request.Request request) {
    boolean removed = true;
    // A null request counts as removed, and neither set is touched.
    if (request == null) {
      return true;
    }
    // Removed first, on its own line, so both sets are always updated; the && below would
    // otherwise skip this removal.
    boolean removedFromSet = ((Set) target).remove(request);
    if (!((HashSet) values).remove(request) && !removedFromSet) {
      removed = false;
    }
    // Cleared only when the request was found in at least one set.
    if (removed) {
      request.clear();
    }
    return removed;
  }

  /**
   * Adds a condition that the column equals the given UUID, if any.
   */
  public void whereEqualsUuid(UUID value, String column) {
    if (value != null) {
      beginCondition();
      ((StringBuilder) target).append(column).append("=?");
      ((ArrayList) values).add(value.toString());
    }
  }

  /**
   * Starts the WHERE clause or joins the next condition with AND.
   */
  public void beginCondition() {
    if (hasWhere) {
      ((StringBuilder) target).append(" AND ");
    } else {
      ((StringBuilder) target).append(" WHERE ");
      hasWhere = true;
    }
  }

  /**
   * Adds a condition that the creation date is before the given time.
   */
  public void whereCreatedBefore(Long date) {
    // date must not be null, or unboxing it throws NullPointerException.
    beginCondition();
    ((StringBuilder) target).append("d.creationDate").append("<?");
    ((ArrayList) values).add(Long.toString(date));
  }

  /**
   * Adds a condition that the column is one of the given values.
   */
  public void whereIn(String column, Collection ids) {
    beginCondition();
    ((StringBuilder) target).append(column).append(" IN (");
    // Example: ids [1, 2, 3] give "column IN (?, ?, ?)" and three values, one per placeholder, in
    // order.
    boolean sep = false;
    for (Object id : ids) {
      if (sep) {
        ((StringBuilder) target).append(", ");
      } else {
        sep = true;
      }
      ((StringBuilder) target).append("?");
      ((ArrayList) values).add(id.toString());
    }
    ((StringBuilder) target).append(")");
  }

  /**
   * Adds a condition that the column equals the given integer.
   */
  public void whereEqualsInt(String column, Integer value) {
    // value must not be null, or unboxing it throws NullPointerException.
    beginCondition();
    ((StringBuilder) target).append(column).append("=?");
    ((ArrayList) values).add(Integer.toString(value));
  }

  /**
   * Adds a condition that the column equals the given long, if any.
   */
  public void whereEqualsLong(String column, Long value) {
    if (value != null) {
      beginCondition();
      ((StringBuilder) target).append(column).append("=?");
      ((ArrayList) values).add(Long.toString(value));
    }
  }

  /**
   * Adds a condition that the column equals the key's id, if any.
   */
  public void whereEqualsKey(String column, ContactEntry key) {
    if (key != null) {
      beginCondition();
      ((StringBuilder) target).append(column).append("=?");
      ((ArrayList) values).add(Long.toString(key.getRowId().id));
    }
  }

  /**
   * Adds a condition that the column equals the nested id, if any.
   */
  public void whereEqualsNested(ContactRef ref,
      String column) {
    if (ref != null) {
      beginCondition();
      ((StringBuilder) target).append(column).append("=?");
      ((ArrayList) values).add(Long.toString(ref.peer.id));
    }
  }

  /**
   * Adds a raw condition to the WHERE clause.
   */
  public void appendCondition(String sql) {
    beginCondition();
    ((StringBuilder) target).append(sql);
  }

  /**
   * Appends raw text to the query.
   */
  public void appendRaw(String sql) {
    ((StringBuilder) target).append(sql);
  }

  /**
   * Specifies query result limits.
   */
  public void limit(long value) {
    ((StringBuilder) target).append(" LIMIT ?");
    ((ArrayList) values).add(Long.toString(value));
  }

  /**
   * Builds the registry, guarding against recursive initialization.
   */
  @Override
  public Object get() {
    // A nested get() during a build logs a warning and returns null instead of recursing.
    if (!hasWhere) {
      Trace.beginSection("Glide registry");
      hasWhere = true;
      try {
        return ((com.bumptech.glide.Glide) target).getRegistry();
      } finally {
        // Reset in finally so a build that throws still allows later calls.
        hasWhere = false;
        // Closes the trace section begun above, on both the normal and the exception path.
        Trace.endSection();
      }
    }
    android.util.Log.w("Glide", "Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!");
    return null;
  }

  @Override
  public String toString() {
    switch (kind) {
      case 3:
        return super.toString() + "{numRequests=" + ((Set) target).size() + ", isPaused=" + hasWhere + "}";
      default:
        return super.toString();
    }
  }

}
