package unnamed;

/**
 * The account of the peer of a connection, as far as it was checked: a migration only starts
 * with a peer whose account is authorized.
 */
public final class Account {
    public boolean authorized;
}
