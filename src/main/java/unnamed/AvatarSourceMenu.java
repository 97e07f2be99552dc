/*
 * A menu view that asks where a missing profile avatar should come from and passes the choice to
 * its AvatarPresenter. initViews sets the title, and onItemSelected sends each index to the
 * presenter given through setObserver.
 */
package unnamed;

import android.content.Context;

import mobi.skred.app.R;

public final class AvatarSourceMenu extends MenuIconView {

    public AvatarPresenter observer;

    public AvatarSourceMenu(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        super.initViews();
        this.titleView.setText(getResources().getString(R.string.application_profile_avatar_not_defined));
    }

    /**
     * Index 0 takes a photo, 1 picks one, and any other index cancels. The observer must be set
     * before any selection.
     */
    @Override
    public final void onItemSelected(int index) {
        AvatarPresenter presenter = this.observer;
        if (index == 0) {
            presenter.onTakePhotoClick();
        } else if (index == 1) {
            presenter.onSelectPhotoClick();
        } else {
            presenter.onCancelClick();
        }
    }

    @Override
    public ObserverContract getObserver() {
        // Gives the base menu the presenter as its generic observer; it is null until setObserver
        // is called.
        return this.observer;
    }

    public void setObserver(AvatarPresenter observer) {
        this.observer = observer;
    }
}
