package unnamed;

/**
 * A screen that shows tabs as fragments and lends them the service context their settings are
 * written through.
 */
public abstract class ServiceActivity extends BaseCallActivity {
    public ServiceContext serviceContext;
}
