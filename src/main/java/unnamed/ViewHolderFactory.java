package unnamed;

import android.view.View;

import java.util.List;

public final class ViewHolderFactory extends ItemViewFactory {

    public ViewHolderFactory(BaseCallActivity baseCallActivity, BaseService baseService, int i, List list, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        super(baseCallActivity, baseService, i, list, i2, i3, i4, i5, i6, i7, i8);
    }

    @Override
    public final ContactItemHolder createViewHolder(View view) {
        TextStyle style = Theme.defaultStyle;
        BaseService baseService = this.service;

        int i = this.primaryViewId;
        int i2 = this.secondaryViewId;

        // Only the primary and secondary view ids are passed on. The other ids are 0, and the
        // default theme style is always used.
        return new DefaultContactItemHolder(baseService, view, 0, i, i2, 0, 0, 0, 0, 0, 0, style);
    }
}
