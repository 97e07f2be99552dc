package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;
import org.evroren.evroren.core.account.AccountServiceImpl;

/**
 * Writes the account's secured configuration, its secret key, into a backup, and reads it back
 * through the version 1 restorer (RestoreSerializer kind 0). The account service is only known
 * when restoring into a running engine; without it the key is not checked.
 */
public final class AccountSecuredConfigurationSerializer extends StateSerializer {

    public static final UUID SCHEMA_ID = UUID.fromString("d895b161-4cc1-42a8-ad57-1dd3084cdf5f");
    public static final String CONFIGURATION_NAME = "AccountServiceSecuredConfiguration";

    public final SecurePreferencesManager configurationService;
    public final AccountServiceImpl accountService;

    public AccountSecuredConfigurationSerializer(SecurePreferencesManager configurationService) {
        this(configurationService, null);
    }

    public AccountSecuredConfigurationSerializer(SecurePreferencesManager configurationService, AccountServiceImpl accountService) {
        this.configurationService = configurationService;
        this.accountService = accountService;
    }

    /**
     * The version first, then the key as a sized byte array; an account without a key writes an
     * empty one.
     */
    @Override
    public void save(@NonNull ProtocolHelper encoderBuffer, @NonNull SerializerContext context) throws CodecException {
        AccountSecuredConfiguration configuration = this.configurationService.readSecuredValue(CONFIGURATION_NAME);
        byte[] key = configuration != null && configuration.value != null ? configuration.value : new byte[0];
        encoderBuffer.writeVarIntRaw(1);
        encoderBuffer.writeBytes(key);
    }
}
