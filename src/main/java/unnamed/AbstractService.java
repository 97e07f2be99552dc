package unnamed;

/**
 * A presenter of a settings screen: it runs its tasks in the application's context and shows the
 * screen's progress while they run.
 */
public class AbstractService extends BaseService {

    public AbstractService(String name, Object activity, TwinmeContext twinmeContext, Object observer) {
        super(name, activity, twinmeContext, observer);
    }

    public void showProgress() {
        if (activity instanceof TwinmeActivity) {
            runOnUiThread(() -> ((TwinmeActivity) activity).showProgressIndicator());
        }
    }

    public void hideProgress() {
        if (activity instanceof TwinmeActivity) {
            runOnUiThread(() -> ((TwinmeActivity) activity).hideProgressIndicator());
        }
    }
}
