package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * The wallet's tables in the engine's database: the database creates them when it opens, a
 * transaction stored there is found again, and once executed it reads back as executed.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    private EvrorenImpl engine;

    /** The engine stops, and its handler, which ends the process, is not left to the tests that follow. */
    @After
    public void stopEngine() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (engine != null) {
            engine.shutdown();
        }
    }

    @Test
    public void storesFindsAndExecutesATransaction() {
        Application application = RuntimeEnvironment.getApplication();
        AbstractEvrorenImpl core = ((TwinmeApplicationImpl) application).m().evroren;
        DatabaseProvider provider = new DatabaseProvider(core.errorReporter, core.dbContext,
                "CREATE TABLE IF NOT EXISTS kredNote (id INTEGER PRIMARY KEY, creationDate INTEGER NOT NULL, modificationDate INTEGER NOT NULL, amount INTEGER NOT NULL, amountUnit INTEGER NOT NULL, noteClass INTEGER NOT NULL, ownerSignature BLOB, kredSignature BLOB, privateKey BLOB)", 1);
        engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();

        KredTransaction.Factory created = provider.createTransaction(SubscriptionType.SEND, 42L, new KredAmount(5, 1, 0), "coffee");
        assertEquals(ErrorCode.SUCCESS, created.first);
        KredTransaction transaction = (KredTransaction) created.second;
        KredTransaction found = provider.findTransaction(transaction.id);
        assertEquals("coffee", found.title);
        assertEquals(5L, found.amount.value);
        assertEquals(NoteState.CREATED, found.state);

        assertEquals(ErrorCode.SUCCESS, provider.updateState(transaction, 7L, NoteState.EXECUTED));
        found = provider.findTransaction(transaction.id);
        assertEquals(NoteState.EXECUTED, found.state);
        assertEquals(7L, found.receiverKredId);
    }
}
